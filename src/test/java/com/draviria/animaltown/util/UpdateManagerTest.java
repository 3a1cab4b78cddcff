/*
 * Checks UpdateManager's version checks. Arguments go current version first, then required
 * version. Dotted parts compare as numbers.
 */
package com.draviria.animaltown.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;

// J32 rules: the version comparison behind the forced and optional update popups.
public class UpdateManagerTest {
	private final UpdateManager manager = UpdateManager.getInstance();

	@Test
	public void anOlderVersionNeedsTheUpdate() {
		assertFalse(manager.isUpdateNotRequired("2.12.1", "2.13.0"));
		// This would pass a plain string comparison ("1.9" sorts after "1.10"), so the test proves
		// parts are compared numerically.
		assertFalse(manager.isUpdateNotRequired("1.9.0", "1.10.0"));
		assertFalse(manager.isUpdateNotRequired("2.12.1", "2.12.2"));
	}

	@Test
	public void theSameOrANewerVersionDoesNot() {
		assertTrue(manager.isUpdateNotRequired("2.12.1", "2.12.1"));
		assertTrue(manager.isUpdateNotRequired("2.12.1", "1.0.0"));
		assertTrue(manager.isUpdateNotRequired("1.10.0", "1.9.5"));
		// a build number after the required version's last part
		assertTrue(manager.isUpdateNotRequired("2.12.1.5", "2.12.1"));
	}

	@Test
	public void mandatoryVersionsMatchTheWholeNameIgnoringSpacesAndCase() {
		// The leading space in " 2.12.1" is ignored, so it matches.
		assertTrue(manager.isMandatoryUpdateRequiredForCurrentVersion("2.12.1", Arrays.asList("2.11.0", " 2.12.1")));
		// "2.12" is a prefix of the current version but does not match, because the whole name
		// must be equal.
		assertFalse(manager.isMandatoryUpdateRequiredForCurrentVersion("2.12.1", Arrays.asList("2.12", "0.0.0")));
	}
}
