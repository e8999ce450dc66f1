/*
 * Converts bit counts into byte counts and fits the bytes produced for a BigInteger to a requested
 * length. Each private static helper links its own call site on first use through the bootstrap
 * method CallSiteBootstrap.a. It stores the linked site, or the LinkageError raised while linking,
 * in one of seven shared cells. toPaddedBytes gets a flag and the raw bytes through those helpers,
 * then truncates or left-pads the bytes. The static initializer runs one check-then-act pair of
 * linked calls when the class loads.
 */
package com.jetbrains.bigcodec.envelope;

import com.jetbrains.bigcodec.internal.asn.core.chunk.ChunkException;
import com.jetbrains.bigcodec.internal.asn.core.params.spec.SizedParameter;
import fleet.common.document.CallSiteBootstrap;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.math.BigInteger;
import java.util.concurrent.atomic.AtomicReferenceArray;

public class BigBytes {
	/**
	 * Static, so one setting covers every instance. setEnabled writes it, and getEnabled and
	 * isDisabled read it.
	 */
	private static boolean enabled;
	static {
		long jdk;
		jdk = 136706794551523l;
		// callVoid runs only when the linked check returns true, and both calls get the same key.
		// A LinkageError raised here is an Error, so it leaves class initialization unwrapped.
		if (callBoolean(8783524390287591503l, jdk))
			callVoid(true, 8783659114071609427l, jdk);
	}
	// Rounds the bit length up to whole bytes
	public int byteLength(SizedParameter s) {
		// Adding 7 before dividing by 8 counts a partial byte as a whole one: 1 bit gives 1, 8
		// bits give 1, 9 bits give 2 and 0 bits give 0.
		return (int) (((s.bitLength() + 7) - (0 + 0 + 0)) / (1 << 3));
	}
	// Fits the encoded value to minLen bytes, keeping its low-order end
	public byte[] toPaddedBytes(BigInteger bigInt, int minLen, long jdk) {
		byte[] bytes;
		boolean bl;
		boolean truncate;
		int limit;
		// When this flag is true the result is never truncated, even if minLen is shorter than the
		// value.
		bl = callFlag(7492921552376321622l, jdk);
		bytes = callBytes(bigInt, 7354146869138360102l, jdk);
		try {
			truncate = !bl && minLen < bytes.length;
		} catch (ChunkException t) {
			throw rethrowFirst(t, 7493000236389148819l, jdk);
		}
		// Keeps the trailing minLen bytes, so a 5-byte value with minLen 3 returns bytes[2..4].
		if (truncate) {
			byte[] dest;
			dest = new byte[minLen];
			System.arraycopy(bytes, bytes.length - dest.length, dest, 0, dest.length);
			return dest;
		}
		// limit decides when the raw array is returned as is. With the flag set it is the array
		// length. Otherwise a negative jdk makes it 0, so a value whose length equals minLen is
		// copied into a new array instead of being returned directly.
		if (bl)
			limit = bytes.length;
		else
			try {
				limit = jdk >= 0l ? bytes.length : 0;
			} catch (ChunkException t) {
				throw rethrowSecond(t, 7493000236389148819l, jdk);
			}
		if (minLen <= limit)
			return bytes;
		byte[] dest1;
		dest1 = new byte[minLen];
		// Left-pads with zero bytes, so a 2-byte value with minLen 4 becomes {0, 0, b0, b1}.
		System.arraycopy(bytes, 0, dest1, dest1.length - bytes.length, bytes.length);
		return dest1;
	}
	public static void setEnabled(boolean enabled) {
		BigBytes.enabled = (boolean) enabled;
	}
	public static boolean getEnabled() {
		return (boolean) enabled;
	}
	public static boolean isDisabled() {
		boolean enabled;
		enabled = getEnabled();
		try {
			return !enabled;
		} catch (ChunkException t) {
			throw passThrough(t);
		}
	}
	/**
	 * Returns its argument unchanged, so a caller can write throw passThrough(t).
	 */
	private static ChunkException passThrough(ChunkException t) {
		return t;
	}
	/**
	 * Links cell 0 once with a (long, long) boolean type and then calls the target through
	 * invokeExact, so the argument types must match exactly. A linking failure is cached and
	 * rethrown on every later call instead of being retried. Any throwable from the target escapes
	 * unchecked through Linkage.pass.
	 */
	private static boolean callBoolean(long arg0, long arg1) {
		Linkage link;
		link = Linkage.cells.get(0);
		if (link == null)
			try {
				link = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u00c7", longLongToBoolean()), null);
			} catch (LinkageError e) {
				link = Linkage.keep(0, null, e);
			}
		try {
			return (boolean) ((CallSite) link.get()).getTarget().invokeExact(arg0, arg1);
		} catch (Throwable t) {
			throw Linkage.pass(t);
		}
	}
	/**
	 * Resolves CallSiteBootstrap.a once and shares it through cell 1 with every helper. A
	 * reflective failure is stored as the matching LinkageError.
	 */
	private static MethodHandle bootstrapHandle() {
		Linkage link;
		link = Linkage.cells.get(1);
		if (link == null)
			try {
				link = Linkage.keep(1, MethodHandles.lookup().findStatic(CallSiteBootstrap.class, "a", bootstrapType()), null);
			} catch (ReflectiveOperationException e) {
				link = Linkage.keep(1, null, Linkage.failure(e));
			} catch (LinkageError e) {
				link = Linkage.keep(1, null, e);
			}
		return (MethodHandle) link.get();
	}
	private static MethodType bootstrapType() {
		return MethodType.methodType(CallSite.class, new Class<?> [] {
				MethodHandles.Lookup.class,
				String.class,
				MethodType.class,
		});
	}
	private static MethodType longLongToBoolean() {
		return MethodType.methodType(boolean.class, new Class<?> [] {
				long.class,
				long.class,
		});
	}
	private static void callVoid(boolean arg0, long arg1, long arg2) {
		Linkage link;
		link = Linkage.cells.get(2);
		if (link == null)
			try {
				link = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u00c7", booleanLongLongToVoid()), null);
			} catch (LinkageError e) {
				link = Linkage.keep(2, null, e);
			}
		try {
			((CallSite) link.get()).getTarget().invokeExact(arg0, arg1, arg2);
		} catch (Throwable t) {
			throw Linkage.pass(t);
		}
	}
	private static MethodType booleanLongLongToVoid() {
		return MethodType.methodType(void.class, new Class<?> [] {
				boolean.class,
				long.class,
				long.class,
		});
	}
	/**
	 * Has the same name and type as callBoolean but uses its own cell 3, so it links a separate
	 * site.
	 */
	private static boolean callFlag(long arg0, long arg1) {
		Linkage link;
		link = Linkage.cells.get(3);
		if (link == null)
			try {
				link = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u00c7", longLongToBoolean()), null);
			} catch (LinkageError e) {
				link = Linkage.keep(3, null, e);
			}
		try {
			return (boolean) ((CallSite) link.get()).getTarget().invokeExact(arg0, arg1);
		} catch (Throwable t) {
			throw Linkage.pass(t);
		}
	}
	private static byte[] callBytes(Object arg0, long arg1, long arg2) {
		Linkage link;
		link = Linkage.cells.get(4);
		if (link == null)
			try {
				// Uses a different call-site name from the other helpers, with a (Object, long,
				// long) byte[] type.
				link = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "i", objectLongLongToBytes()), null);
			} catch (LinkageError e) {
				link = Linkage.keep(4, null, e);
			}
		try {
			return (byte[]) ((CallSite) link.get()).getTarget().invokeExact(arg0, arg1, arg2);
		} catch (Throwable t) {
			throw Linkage.pass(t);
		}
	}
	private static MethodType objectLongLongToBytes() {
		return MethodType.methodType(byte[].class, new Class<?> [] {
				Object.class,
				long.class,
				long.class,
		});
	}
	/**
	 * Returns the exception its site produces rather than throwing it, so the caller throws it.
	 * This helper uses cell 5, and rethrowSecond uses cell 6.
	 */
	private static ChunkException rethrowFirst(Object arg0, long arg1, long arg2) {
		Linkage link;
		link = Linkage.cells.get(5);
		if (link == null)
			try {
				link = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u00c7", objectLongLongToException()), null);
			} catch (LinkageError e) {
				link = Linkage.keep(5, null, e);
			}
		try {
			return (ChunkException) ((CallSite) link.get()).getTarget().invokeExact(arg0, arg1, arg2);
		} catch (Throwable t) {
			throw Linkage.pass(t);
		}
	}
	private static MethodType objectLongLongToException() {
		return MethodType.methodType(ChunkException.class, new Class<?> [] {
				Object.class,
				long.class,
				long.class,
		});
	}
	private static ChunkException rethrowSecond(Object arg0, long arg1, long arg2) {
		Linkage link;
		link = Linkage.cells.get(6);
		if (link == null)
			try {
				link = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u00c7", objectLongLongToException()), null);
			} catch (LinkageError e) {
				link = Linkage.keep(6, null, e);
			}
		try {
			return (ChunkException) ((CallSite) link.get()).getTarget().invokeExact(arg0, arg1, arg2);
		} catch (Throwable t) {
			throw Linkage.pass(t);
		}
	}

	/**
	 * Each instance holds either one resolved value or the LinkageError raised while resolving it.
	 * cells has one slot for each helper, at indexes 0 to 6.
	 */
	private static final class Linkage {
		static final AtomicReferenceArray<Linkage> cells;
		final        Object                        value;
		final        LinkageError                  e;

		static {
			cells = new AtomicReferenceArray<Linkage>(7);
		}

		Linkage(Object value, LinkageError e) {
			this.value = value;
			this.e = e;
		}
		static Linkage keep(int i, Object value, LinkageError e) {
			// compareAndSet lets the first writer win a race. A thread that loses reads back the
			// stored entry and uses it, so each cell is set only once.
			cells.compareAndSet(i, null, new Linkage(value, e));
			return cells.get(i);
		}

		Object get() {
			if (e != null)
				throw e;
			return value;
		}

		static Object site(MethodHandle boot, Object... args) {
			try {
				Object o;
				o = boot.invokeWithArguments(args);
				if (!(o instanceof CallSite))
					throw new ClassCastException();
				// Rejects a result that is not a CallSite, or whose target type differs from the
				// requested type, before any invokeExact call could fail on it.
				if (!((CallSite) o).getTarget().type().equals(args[2]))
					throw new WrongMethodTypeException();
				return o;
			} catch (Error e) {
				throw e;
			} catch (Throwable t) {
				throw new BootstrapMethodError(t);
			}
		}

		/**
		 * Accepts only a bootstrap with at least two parameters whose first is a Lookup. It
		 * converts the result to the class args[2] through an identity handle.
		 */
		static Object constant(MethodHandle boot, Object... args) {
			try {
				if (boot.type().parameterCount() < 2 || boot.type().parameterType(0) != MethodHandles.Lookup.class)
					throw new BootstrapMethodError();
				return MethodHandles.identity((Class<?>) args[2]).invoke(boot.invokeWithArguments(args));
			} catch (Error e) {
				throw e;
			} catch (Throwable t) {
				throw new BootstrapMethodError(t);
			}
		}

		/**
		 * Returns an existing LinkageError cause as is. Otherwise it picks the matching error
		 * type, IncompatibleClassChangeError by default, and chains the cause, or e itself when
		 * there is none.
		 */
		static LinkageError failure(ReflectiveOperationException e) {
			LinkageError out;
			if (e.getCause() instanceof LinkageError)
				return (LinkageError) e.getCause();
			out = new IncompatibleClassChangeError(e.getMessage());
			if (e instanceof IllegalAccessException)
				out = new IllegalAccessError(e.getMessage());
			if (e instanceof NoSuchMethodException)
				out = new NoSuchMethodError(e.getMessage());
			if (e instanceof NoSuchFieldException)
				out = new NoSuchFieldError(e.getMessage());
			out.initCause((e.getCause() == null) ? e : e.getCause());
			return out;
		}

		@SuppressWarnings("unchecked")
		static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
			throw (T) t;
		}
	}
}
