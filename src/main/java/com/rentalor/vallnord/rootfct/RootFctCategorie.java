package com.rentalor.vallnord.rootfct;

import com.rentalor.vallnord.config.AppConfigCategories;
import com.rentalor.vallnord.utils.WebAccess;

/**
 * Loads the article list of a category, then shows it under the category's title.
 */
public class RootFctCategorie extends RootFct {
	// key of AppConfigCategories
	private int categorie;

	public RootFctCategorie(int btnImageId, int btnTextId, int btnRessourceImageId, int btnRessourceTextId, int categorie) {
		super(btnImageId, btnTextId, btnRessourceImageId, btnRessourceTextId);
		this.categorie = categorie;
	}

	@Override
	protected boolean load() {
		return WebAccess.fetchArticles(AppConfigCategories.CATEGORIES_ID.get(categorie));
	}

	@Override
	protected void open() {
		showResults(AppConfigCategories.CATEGORIES_LIB.get(categorie));
	}
}
