package com.draviria.animaltown.db.support;

/**
 * A row that can check itself against its stored verifier.
 */
public interface IVerifiable {
	public boolean isVerified();
}
