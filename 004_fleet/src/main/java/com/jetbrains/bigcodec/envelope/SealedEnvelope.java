/*
 * Builds a chunk from a seed integer, a prefix envelope, a parameter block of key and iv, a tail
 * wrapper, and the exponent and modulus as integer chunks. seed is computed once at class load
 * through a linked call. A flag from another linked call decides whether the modulus is added and
 * whether a closing linked call runs. This class links its call sites through its own Linkage
 * cells, in the same way as BigBytes. Exceptions raised while adding the later entries are passed
 * through linked rethrow helpers before they leave.
 */
package com.jetbrains.bigcodec.envelope;

import com.jetbrains.bigcodec.internal.asn.core.chunk.Chunk;
import com.jetbrains.bigcodec.internal.asn.core.chunk.ChunkException;
import com.jetbrains.bigcodec.internal.asn.core.chunk.ChunkProvider;
import com.jetbrains.bigcodec.internal.asn.core.chunk.ChunkReader;
import com.jetbrains.bigcodec.internal.asn.core.chunk.ChunkView;
import com.jetbrains.bigcodec.internal.asn.core.chunk.IntegerChunk;
import com.jetbrains.bigcodec.internal.asn.core.params.spec.ParameterSpec;
import fleet.common.document.CallSiteBootstrap;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.math.BigInteger;
import java.util.concurrent.atomic.AtomicReferenceArray;

public class SealedEnvelope extends ChunkProvider implements EnvelopePart {
	/**
	 * Shared by all instances and set once at class load from a linked call that is given key 1.
	 */
	private final static BigInteger seed;
	static {
		long jdk;
		jdk = 1l;
		seed = callBigInteger(jdk, -2700800963388055905l, 103380862687859l);
	}
	private Envelope prefix;
	private ParameterSpec key;
	private Wrapper tail;
	private BigInteger exponent;
	private BigInteger modulus;
	private byte[] iv;

	@Override
	public Chunk toChunk(final long jdk) {
		long mixed;
		int high;
		int middle;
		int low;
		long integerKey;
		long addKey;
		long blockKey;
		long viewKey;
		ChunkReader reader;
		boolean flag;
		IntegerChunk pending;
		boolean withModulus;
		ChunkView view;
		int count;
		// The reader's setup values are packed into the derived key
		mixed = jdk ^ 0xC384274152FL;
		high = (int) (mixed >>> 48);
		middle = (int) (mixed << 16 >>> 48);
		low = (int) (mixed << 32 >>> 32);
		integerKey = jdk ^ 0x31D7D0AA850FL;
		addKey = jdk ^ 0x2EDCF761821EL;
		blockKey = jdk ^ 0x178C779F8652L;
		viewKey = jdk ^ 0x2506E7CEB187L;
		// 6 matches the most entries added below: seed, prefix, parameter block, tail, exponent
		// and modulus.
		reader = new ChunkReader(6, (char) high, (char) middle, low);
		reader.add(new IntegerChunk(seed, integerKey), addKey);
		// Read after the seed is added and before the prefix. It decides whether modulus is added
		// and whether the closing call runs.
		flag = callBoolean(2836973414541763972l, jdk);
		reader.add(this.prefix, addKey);
		reader.add(new ParameterBlock(this.key, this.iv, blockKey), addKey);
		withModulus = false;
		try {
			reader.add(this.tail, addKey);
			// Built only after tail is added, so a ChunkException from either step goes through
			// both rethrow helpers.
			pending = new IntegerChunk(this.exponent, integerKey);
			// With the flag set, the exponent is added here and a non-null modulus is queued.
			// Without it, the exponent stays pending and the modulus is never added.
			if (flag) {
				reader.add(pending, addKey);
				pending = null;
				withModulus = this.modulus != null;
			}
		} catch (ChunkException v23) {
			ChunkException wrapped;
			try {
				// rethrowFirst's result is thrown and caught at once so that it can be handed to
				// rethrowSecond. Only rethrowSecond's result leaves the method.
				throw rethrowFirst(v23, 2837008030070126598l, jdk);
			} catch (ChunkException v24) {
				wrapped = v24;
			}
			throw rethrowSecond(wrapped, 2837008030070126598l, jdk);
		}
		if (withModulus)
			try {
				// A failure while building the modulus chunk goes only through rethrowSecond.
				pending = new IntegerChunk(this.modulus, integerKey);
			} catch (ChunkException v23) {
				throw rethrowSecond(v23, 2837008030070126598l, jdk);
			}
		// pending is the exponent when the flag is false, or the modulus when the flag is set and
		// modulus is non-null. It is null when the flag is set and modulus is null.
		if (pending != null)
			reader.add(pending, addKey);
		view = new ChunkView(reader, viewKey);
		// If jdk > 0 and the flag is set, the method returns without the closing call. If jdk > 0
		// and the flag is clear, it passes callInt's result plus 1. If jdk <= 0, it passes 2 when
		// flagged and 1 otherwise.
		count = flag ? 1 : 0;
		if (jdk > 0l) {
			if (flag)
				return view;
			count = callInt(2792069942638787990l, jdk);
		}
		callVoid(count + 1, 2788122921263231520l, jdk);
		return view;
	}

	private static ChunkException passThrough(ChunkException t) {
		return t;
	}
	/**
	 * Uses cell 0 with a (long, long, long) BigInteger type and supplies seed.
	 */
	private static BigInteger callBigInteger(long arg0, long arg1, long arg2) {
		Linkage link;
		link = Linkage.cells.get(0);
		if (link == null)
			try {
				link = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u00c7", longLongLongToBigInteger()), null);
			} catch (LinkageError e) {
				link = Linkage.keep(0, null, e);
			}
		try {
			return (BigInteger) ((CallSite) link.get()).getTarget().invokeExact(arg0, arg1, arg2);
		} catch (Throwable t) {
			throw Linkage.pass(t);
		}
	}
	/**
	 * Uses cell 1 and resolves CallSiteBootstrap.a once for every helper in this class.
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
	private static MethodType longLongLongToBigInteger() {
		return MethodType.methodType(BigInteger.class, new Class<?> [] {
				long.class,
				long.class,
				long.class,
		});
	}
	/**
	 * Uses cell 2. Each helper has its own cell, so the same name and type still link separate
	 * sites.
	 */
	private static boolean callBoolean(long arg0, long arg1) {
		Linkage link;
		link = Linkage.cells.get(2);
		if (link == null)
			try {
				link = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u00c7", longLongToBoolean()), null);
			} catch (LinkageError e) {
				link = Linkage.keep(2, null, e);
			}
		try {
			return (boolean) ((CallSite) link.get()).getTarget().invokeExact(arg0, arg1);
		} catch (Throwable t) {
			throw Linkage.pass(t);
		}
	}
	private static MethodType longLongToBoolean() {
		return MethodType.methodType(boolean.class, new Class<?> [] {
				long.class,
				long.class,
		});
	}
	/**
	 * Returns the exception for the caller to throw. This helper uses cell 3, and rethrowSecond
	 * uses cell 4.
	 */
	private static ChunkException rethrowFirst(Object arg0, long arg1, long arg2) {
		Linkage link;
		link = Linkage.cells.get(3);
		if (link == null)
			try {
				link = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u00c7", objectLongLongToException()), null);
			} catch (LinkageError e) {
				link = Linkage.keep(3, null, e);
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
		link = Linkage.cells.get(4);
		if (link == null)
			try {
				link = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u00c7", objectLongLongToException()), null);
			} catch (LinkageError e) {
				link = Linkage.keep(4, null, e);
			}
		try {
			return (ChunkException) ((CallSite) link.get()).getTarget().invokeExact(arg0, arg1, arg2);
		} catch (Throwable t) {
			throw Linkage.pass(t);
		}
	}
	/**
	 * Uses cell 5 and supplies the count that toChunk passes to callVoid.
	 */
	private static int callInt(long arg0, long arg1) {
		Linkage link;
		link = Linkage.cells.get(5);
		if (link == null)
			try {
				link = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u00c7", longLongToInt()), null);
			} catch (LinkageError e) {
				link = Linkage.keep(5, null, e);
			}
		try {
			return (int) ((CallSite) link.get()).getTarget().invokeExact(arg0, arg1);
		} catch (Throwable t) {
			throw Linkage.pass(t);
		}
	}
	private static MethodType longLongToInt() {
		return MethodType.methodType(int.class, new Class<?> [] {
				long.class,
				long.class,
		});
	}
	private static void callVoid(int arg0, long arg1, long arg2) {
		Linkage link;
		link = Linkage.cells.get(6);
		if (link == null)
			try {
				link = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u00c7", intLongLongToVoid()), null);
			} catch (LinkageError e) {
				link = Linkage.keep(6, null, e);
			}
		try {
			((CallSite) link.get()).getTarget().invokeExact(arg0, arg1, arg2);
		} catch (Throwable t) {
			throw Linkage.pass(t);
		}
	}
	private static MethodType intLongLongToVoid() {
		return MethodType.methodType(void.class, new Class<?> [] {
				int.class,
				long.class,
				long.class,
		});
	}

	/**
	 * Separate from the Linkage in BigBytes, so each class keeps its own seven cells.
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
			cells.compareAndSet(i, null, new Linkage(value, e));
			return cells.get(i);
		}

		Object get() {
			// A cached failure is rethrown on every call, so a cell that failed never retries
			// linking.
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
				// The target type must equal the requested type exactly, as the invokeExact calls
				// in the helpers require.
				if (!((CallSite) o).getTarget().type().equals(args[2]))
					throw new WrongMethodTypeException();
				return o;
			} catch (Error e) {
				throw e;
			} catch (Throwable t) {
				throw new BootstrapMethodError(t);
			}
		}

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
		 * Prefers an existing LinkageError cause. Otherwise it maps the reflective exception to
		 * the matching error type.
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
			// The erased cast rethrows any throwable unchanged, checked or not.
			throw (T) t;
		}
	}
}
