/*
 * Extends Robolectric's runner with two hooks. Each construction makes sure a server process is
 * listening before the tests run, and an added interceptor reroutes System.exit. The server
 * process is static, so it is shared by every runner in the JVM, and a shutdown hook destroys it.
 * createClassLoaderConfig marks MeituApplication as instrumented, which is what lets the
 * interceptor rewrite its System.exit call into ExitInterceptor.exit.
 */
package com.lorsanex.meitu;

import java.io.File;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;
import org.robolectric.internal.bytecode.Interceptor;
import org.robolectric.internal.bytecode.MethodRef;
import org.robolectric.internal.bytecode.MethodSignature;
import org.robolectric.util.Function;

/**
 * Robolectric runner for the tests that talk to the stand-in server: starts stubs/PhotoServer.java
 * on port 80 unless something listens there (its log: $TMPDIR/photoserver-test.log), and records
 * MeituApplication's System.exit call in the system property "meitu.exit" instead of ending the
 * test JVM.
 */
public class StandInRunner extends RobolectricTestRunner {
	private static Process server;

	public StandInRunner(Class<?> testClass) throws InitializationError {
		super(testClass);
		startServer();
	}

	private static synchronized void startServer() throws InitializationError {
		// Nothing is launched if this JVM already started the server or if anything else already
		// accepts connections on port 80.
		if (server != null || listening()) {
			return;
		}
		try {
			server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/PhotoServer.java")
					.redirectErrorStream(true)
					.redirectOutput(new File(System.getProperty("java.io.tmpdir"), "photoserver-test.log")).start();
			Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
			// Polls every 100 ms for up to 300 tries, about 30 s. If the server never listens, the
			// runner carries on without error.
			for (int i = 0; i < 300 && !listening(); i++) {
				Thread.sleep(100);
			}
		} catch (Exception e) {
			throw new InitializationError(e);
		}
	}

	private static boolean listening() {
		try (Socket s = new Socket("127.0.0.1", 80)) {
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	@Override
	protected Collection<Interceptor> findInterceptors() {
		List<Interceptor> all = new ArrayList<>(super.findInterceptors());
		all.add(new ExitInterceptor());
		return all;
	}

	/** Robolectric instantiates interceptors itself, so this one is public with a no-arg constructor. */
	public static class ExitInterceptor extends Interceptor {
		public ExitInterceptor() {
			super(new MethodRef("java.lang.System", "exit"));
		}

		public static void exit(int status) {
			System.setProperty("meitu.exit", String.valueOf(status));
		}

		@Override
		public Function<Object, Object> handle(MethodSignature signature) {
			return (theClass, value, params) -> {
				// params[0] is the exit status, which is recorded rather than ending the process.
				exit((Integer) params[0]);
				return null;
			};
		}

		@Override
		public MethodHandle getMethodHandle(String methodName, MethodType type)
				throws NoSuchMethodException, IllegalAccessException {
			// The handle must have the same signature as exit, void(int), because it stands in for
			// the System.exit call.
			return MethodHandles.lookup().findStatic(ExitInterceptor.class, "exit",
					MethodType.methodType(void.class, int.class));
		}
	}

	@Override
	protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
		return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
				.addInstrumentedClass("com.lorsanex.meitu.MeituApplication").build();
	}
}
