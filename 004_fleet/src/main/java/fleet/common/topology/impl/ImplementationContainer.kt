/*
 * Reads the implementation registered for a service entity, and narrows an implementation to its
 * instance form, routing each step through lazily linked call sites. Slot 1 of
 * CallSiteLinker.cells holds the bootstrap handle found on CallSiteBootstrap. Slots 0 and 2 to 6
 * hold call sites linked through it on first use. Guard sites map two longs to a String?. Caught
 * and rethrow sites turn a caught exception into the ChunkException that is then thrown. A linkage
 * failure is cached in its slot, so it recurs the same way on every later call.
 */
package fleet.common.topology.impl

import com.jetbrains.rhizomedb.entity
import com.jetbrains.shared.lang.core.base.support.ChunkException
import fleet.common.document.CallSiteBootstrap
import fleet.common.topology.ServiceEntity2
import java.lang.invoke.CallSite
import java.lang.invoke.MethodHandle
import java.lang.invoke.MethodHandles
import java.lang.invoke.MethodType

// A non-null guard value ends the lookup early; caught exceptions pass through linked call sites before being rethrown.
val ServiceEntity2.impl: Implementation? get() {
  // The guard, caught and rethrow sites of this getter all receive this same key.
  val key = 109298400291093L
  val guard = implGuardSite(-1714375353212897739L, key)
  val container = try {
    if (guard != null) return null
    // A service with no container entity yields null instead of failing.
    when(val e = entity(ImplementationContainer.serviceAttr, this)) {
      null -> return null
      else -> e
    }
  } catch (caught: ChunkException) {
    // The caught site returns an exception, which is thrown and caught right away. If the call
    // itself throws a ChunkException, that one is used instead. Either way, the result then goes
    // through the rethrow site.
    val wrapped = try {
      throw implCaughtSite(caught, -1673666778227965640L, key)
    } catch (again: ChunkException) {
      again
    }
    throw implRethrowSite(wrapped, -1673666778227965640L, key)
  }
  try {
    // Failures while reading impl skip the caught site and go straight to the rethrow site.
    return container.impl
  } catch (caught: ChunkException) {
    throw implRethrowSite(caught, -1673666778227965640L, key)
  }
}

// A non-null guard value forces the cast without the type check.
val Implementation.instance: Implementation.Instance?
  get() {
    // This key is shared by the three sites this getter uses.
    val key = 52474928717539L
    val guard = instanceGuardSite(6900390264735646147L, key)
    try {
      // When the guard is null, a receiver that is not an Instance gives null. When the guard is
      // non-null, the receiver is not checked here, and the cast below throws ClassCastException
      // if it is not an Instance.
      if (guard == null && this !is Implementation.Instance) return null
    } catch (caught: ChunkException) {
      val wrapped = try {
        throw instanceCaughtSite(caught, 6860033636225726158L, key)
      } catch (again: ChunkException) {
        again
      }
      throw instanceRethrowSite(wrapped, 6860033636225726158L, key)
    }
    return this as Implementation.Instance
  }

private fun sameException(caught: ChunkException): ChunkException = caught

/**
 * On first use, links a site of type (long, long) String through the bootstrap and caches it in
 * slot 0. A LinkageError is cached instead, and get rethrows it on later calls.
 */
private fun implGuardSite(id: Long, key: Long): String? {
  val linked = CallSiteLinker.cells.get(0) ?: try {
    CallSiteLinker.keep(0, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u00c7", stringSiteType()), null)
  } catch (error: LinkageError) {
    CallSiteLinker.keep(0, null, error)
  }
  try {
    // invokeExact needs exact types, and it gets them because site already checked the target type
    // against stringSiteType.
    return (linked.get() as CallSite).target.invokeExact(id, key) as String?
  } catch (thrown: Throwable) {
    // Whatever the target throws, ChunkException included, leaves unchanged.
    throw CallSiteLinker.pass<Throwable>(thrown)
  }
}

// Bootstrap method that links every call site of this file.
private fun bootstrapHandle(): MethodHandle {
  // A findStatic failure goes through failure. For example, a missing method is cached as
  // NoSuchMethodError.
  val linked = CallSiteLinker.cells.get(1) ?: try {
    CallSiteLinker.keep(1, MethodHandles.lookup().findStatic(CallSiteBootstrap::class.java, "a", bootstrapType()), null)
  } catch (error: ReflectiveOperationException) {
    CallSiteLinker.keep(1, null, CallSiteLinker.failure(error))
  } catch (error: LinkageError) {
    CallSiteLinker.keep(1, null, error)
  }
  return linked.get() as MethodHandle
}

private fun bootstrapType(): MethodType {
  // These are (Lookup, String, MethodType) returning CallSite, matching the three arguments each
  // site passes to the bootstrap.
  val parameters = arrayOf<Class<*>>(MethodHandles.Lookup::class.java, String::class.java, MethodType::class.java)
  return MethodType.methodType(CallSite::class.java, parameters)
}

private fun stringSiteType(): MethodType {
  val parameters = arrayOf<Class<*>>(Long::class.java, Long::class.java)
  return MethodType.methodType(String::class.java, parameters)
}

/**
 * Same linking pattern as implGuardSite, using slot 2 and the exception site type.
 */
private fun implCaughtSite(thrown: Any?, id: Long, key: Long): ChunkException {
  val linked = CallSiteLinker.cells.get(2) ?: try {
    CallSiteLinker.keep(2, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u00c7", exceptionSiteType()), null)
  } catch (error: LinkageError) {
    CallSiteLinker.keep(2, null, error)
  }
  try {
    return (linked.get() as CallSite).target.invokeExact(thrown, id, key) as ChunkException
  } catch (thrown: Throwable) {
    throw CallSiteLinker.pass<Throwable>(thrown)
  }
}

private fun exceptionSiteType(): MethodType {
  val parameters = arrayOf<Class<*>>(Any::class.java, Long::class.java, Long::class.java)
  return MethodType.methodType(ChunkException::class.java, parameters)
}

/**
 * Slot 3. It is used for both caught and uncaught paths of impl.
 */
private fun implRethrowSite(thrown: Any?, id: Long, key: Long): ChunkException {
  val linked = CallSiteLinker.cells.get(3) ?: try {
    CallSiteLinker.keep(3, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u00c7", exceptionSiteType()), null)
  } catch (error: LinkageError) {
    CallSiteLinker.keep(3, null, error)
  }
  try {
    return (linked.get() as CallSite).target.invokeExact(thrown, id, key) as ChunkException
  } catch (thrown: Throwable) {
    throw CallSiteLinker.pass<Throwable>(thrown)
  }
}

/**
 * Slot 4, with the same (long, long) String type as the impl guard.
 */
private fun instanceGuardSite(id: Long, key: Long): String? {
  val linked = CallSiteLinker.cells.get(4) ?: try {
    CallSiteLinker.keep(4, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u00c7", stringSiteType()), null)
  } catch (error: LinkageError) {
    CallSiteLinker.keep(4, null, error)
  }
  try {
    return (linked.get() as CallSite).target.invokeExact(id, key) as String?
  } catch (thrown: Throwable) {
    throw CallSiteLinker.pass<Throwable>(thrown)
  }
}

/**
 * Slot 5, the caught site for instance.
 */
private fun instanceCaughtSite(thrown: Any?, id: Long, key: Long): ChunkException {
  val linked = CallSiteLinker.cells.get(5) ?: try {
    CallSiteLinker.keep(5, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u00c7", exceptionSiteType()), null)
  } catch (error: LinkageError) {
    CallSiteLinker.keep(5, null, error)
  }
  try {
    return (linked.get() as CallSite).target.invokeExact(thrown, id, key) as ChunkException
  } catch (thrown: Throwable) {
    throw CallSiteLinker.pass<Throwable>(thrown)
  }
}

/**
 * Slot 6, the rethrow site for instance.
 */
private fun instanceRethrowSite(thrown: Any?, id: Long, key: Long): ChunkException {
  val linked = CallSiteLinker.cells.get(6) ?: try {
    CallSiteLinker.keep(6, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u00c7", exceptionSiteType()), null)
  } catch (error: LinkageError) {
    CallSiteLinker.keep(6, null, error)
  }
  try {
    return (linked.get() as CallSite).target.invokeExact(thrown, id, key) as ChunkException
  } catch (thrown: Throwable) {
    throw CallSiteLinker.pass<Throwable>(thrown)
  }
}
