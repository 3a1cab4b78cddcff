/*
 * Calls a static no-argument initializeOnCreate method by reflection on each listed class. Each
 * failure is logged and the loop moves on to the next class.
 */
package com.draviria.animaltown;

import com.draviria.animaltown.db.GameParameter;

import java.lang.reflect.Method;

public class InitializationHandler {
	
	private static Class[] classesToInitializeOnCreate = new Class[] {
		GameParameter.class
	};
	/**
	 * Empty, so initializeOnFirstCreate currently invokes nothing.
	 */
	private static Class[] classesToInitializeOnFirstCreate = new Class[] {
	
	};
	
	private static String INITIALIZE_METHOD_NAME = "initializeOnCreate";

	public static void initializeOnCreate() {
		initializeClasses(classesToInitializeOnCreate);
	}

	public static void initializeOnFirstCreate() {
		initializeClasses(classesToInitializeOnFirstCreate);
	}
	
	private static void initializeClasses(Class[] classesToInitialize) {
		for(Class classObject : classesToInitialize) {
			try {
				EventLogger.LIFECYCLE.info("Initializing Class : " + classObject);
				// getDeclaredMethod finds only methods declared on the class itself, not inherited
				// ones. invoke(null) works only for static methods.
				Method method = classObject.getDeclaredMethod(INITIALIZE_METHOD_NAME);
				method.invoke(null);
			}
			catch(Exception e) {
				EventLogger.LIFECYCLE.error("Unable to Initialize class : " + classObject, e);
			}
		}
	}
}
