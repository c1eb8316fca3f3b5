/*
 * Maps int keys to values held through soft references in a SparseArray, so the garbage collector
 * may clear a value when memory is short. Entries go away as a whole only through clearCache or
 * when a put overwrites the key.
 */
package com.rentalor.vallnord.utils;

import android.util.SparseArray;

import java.lang.ref.SoftReference;

/**
 * Cache holding its elements through soft references.
 */
public class CacheObject<T>  {

	private SparseArray<SoftReference<T>> cache;
 
	public CacheObject(int size) {
		   cache = new SparseArray<SoftReference<T>>(size);
	}

	public T get( int key ) {
		SoftReference<T> softRef = cache.get(key);

		// Null means either that the key was never put or that its value was collected, so the
		// caller has to rebuild it in both cases.
		return (softRef == null) ? null : softRef.get();
	}
	
	public T valueAt( int index ) {
		SoftReference<T> softRef = cache.valueAt( index );

		return (softRef == null) ? null : softRef.get();
	}

	public void put( int key, T element ) {
		cache.put( key, new SoftReference<T>( element ));
	}
 
	public int size(){
		return (cache == null) ? 0 : cache.size();
	}
	
	public void clearCache(){
		cache.clear();
	}
}
