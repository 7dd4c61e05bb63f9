/*
 * Holds one static Dagger graph: init must run first, as BootstrapApplication.onCreate does,
 * because inject before init dereferences a null graph.
 */
package com.telvavo;

import dagger.ObjectGraph;

/**
 * Injects the annotated fields of activities and fragments from the application's object graph.
 */
public final class Injector {
	private static ObjectGraph objectGraph;

	private Injector() {
	}

	static void init(Object... modules) {
		objectGraph = ObjectGraph.create(modules);
	}

	public static void inject(Object target) {
		objectGraph.inject(target);
	}
}
