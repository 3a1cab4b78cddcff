/*
 * Pairs a resource type with a quantity; getResource prefers the type set through the constructor
 * and otherwise asks the DbResource field, which must then be non-null.
 */
package com.draviria.animaltown.user;

import com.draviria.animaltown.db.DbResource;

public class UserResource {
	public String id;
	private DbResource.Resource actualResource;
	private DbResource resource;

	public int quantity;
	
	public UserResource() {
		//for JSON
	}
	
	public UserResource(DbResource.Resource resource, int quantity) {
		this.actualResource = resource;
		this.quantity = quantity;
	}

	public DbResource.Resource getResource() {
		if (actualResource != null) {
			return actualResource;
		} else {
			return this.resource.getResource();
		}
	}
}
