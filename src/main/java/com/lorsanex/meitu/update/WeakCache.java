/*
 * A raw WeakHashMap whose hasValue also requires a non-null mapped value.
 */
package com.lorsanex.meitu.update;

import java.util.WeakHashMap;

/**
 * 缓存结果
 *
 */
public final class WeakCache extends WeakHashMap {


	public final boolean hasValue(String name) {
		return containsKey(name) && get(name) != null;
	}

}
