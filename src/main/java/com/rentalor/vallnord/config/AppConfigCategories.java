package com.rentalor.vallnord.config;

import android.util.SparseIntArray;

import com.rentalor.vallnord.R;

public class AppConfigCategories {
	// Les 2 categories de l'application

	// libelles des 2 categories du menu
	public static final SparseIntArray CATEGORIES_LIB;
	// type associe a chacune des 2 categories du menu
	public static final SparseIntArray CATEGORIES_ID;


	static {
		// Keys 1 and 2 match the category numbers passed to RootFctCategorie in AppConfigGlobale,
		// and they are the same keys as in CATEGORIES_LIB. SparseIntArray.append is cheapest when
		// keys arrive in ascending order, as here.
		CATEGORIES_ID = new SparseIntArray(2);
		CATEGORIES_ID.append(1, 8); 
		CATEGORIES_ID.append(2, 23); 		

		CATEGORIES_LIB = new SparseIntArray(2);
		CATEGORIES_LIB.append(1, R.string.menuCategory1Key);
		CATEGORIES_LIB.append(2, R.string.menuCategory2Key);
	}


}
