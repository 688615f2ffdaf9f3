// Stands in for LeanCloud's Java SDK (com.avos.avoscloud): queries, here over the user accounts.
package com.avos.avoscloud;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * A query of the service's users (AVUser.getQuery()).
 */
public class AVQuery<T> {

	private String key;
	private Collection<?> values = new ArrayList<Object>();

	AVQuery() {
	}

	public AVQuery<T> whereContainedIn(String key, Collection<?> values) {
		this.key = key;
		this.values = values;
		return this;
	}

	@SuppressWarnings("unchecked")
	public List<T> find() throws AVException {
		return (List<T>) AVUser.find(key, values);
	}
}
