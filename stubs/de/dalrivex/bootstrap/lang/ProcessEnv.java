/*
 * Stand-in for the outside bootstrap library's ProcessEnv, which is not to be had here: a small
 * working replacement with only the member that the library calls.
 */
package de.dalrivex.bootstrap.lang;

import java.util.Map;
import java.util.function.Consumer;

/**
 * Lets an environment provider adjust the environment of a process before it is started. The
 * provider is the class named by the system property de.dalrivex.bootstrap.lang.ProcessEnvProvider:
 * a Consumer of the environment map with a public no-argument constructor.
 */
public final class ProcessEnv {

	private ProcessEnv() {
	}

	@SuppressWarnings("unchecked")
	public static void modifyEnv(Map<String, String> env) {
		String provider = System.getProperty("de.dalrivex.bootstrap.lang.ProcessEnvProvider");
		if (provider == null) {
			return;
		}
		try {
			((Consumer<Map<String, String>>) Class.forName(provider).getDeclaredConstructor().newInstance()).accept(env);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException("Cannot use the environment provider " + provider, e);
		}
	}
}
