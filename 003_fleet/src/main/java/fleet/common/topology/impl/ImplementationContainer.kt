/*
 * Adds two extension properties: one finds a service's Implementation, and one narrows an
 * Implementation to an Instance. Each property first asks a lazily linked call site for a
 * SiteMarker array, and a null array changes its path. impl then finds the container entity whose
 * ServiceAttr points at the service and reads its impl. A LinkFault from the lookup passes through
 * a wrap site and then a rethrow site before it is thrown, while a LinkFault from reading impl
 * only passes through the rethrow site. All sites are built from one DocumentBootstrap handle, and
 * each is cached in its own cell of a seven-cell array.
 */
package fleet.common.topology.impl

import com.jetbrains.fleet.rpc.errors.LinkFault
import com.jetbrains.fleet.rpc.errors.SiteMarker
import com.jetbrains.rhizomedb.entity
import fleet.common.document.DocumentBootstrap
import fleet.common.topology.ServiceEntity2

import java.lang.invoke.CallSite
import java.lang.invoke.MethodHandle
import java.lang.invoke.MethodHandles
import java.lang.invoke.MethodType
import java.lang.invoke.WrongMethodTypeException
import java.util.concurrent.atomic.AtomicReferenceArray

/**
 * Returns null both when the marker site yields null and when no container references this
 * service.
 */
val ServiceEntity2.impl: Implementation?
  get() {
    // The linked marker check short-circuits the lookup when it yields nothing.
    if (implMarkers(-3317144401404144112L, 91977769275607L) == null) {
      return null
    }
    val container = try {
      // Looks up the container by ServiceAttr with this service as the value; no match ends the
      // getter with null instead of throwing.
      entity(
        ImplementationContainer.ServiceAttr,
        this,
      ) ?: return null
    } catch (fault: LinkFault) {
      // Two stages here: wrapLinkFault's result is fed to rethrowLinkFault, and whatever that
      // returns is thrown.
      throw rethrowLinkFault(
        wrapLinkFault(fault, -3385976919347035847L, 91977769275607L),
        -3385976919347035847L,
        91977769275607L,
      )
    }
    return try {
      container.impl
    } catch (fault: LinkFault) {
      // Unlike the lookup above, a fault while reading impl skips the wrap stage and goes straight
      // to rethrowLinkFault.
      throw rethrowLinkFault(fault, -3385976919347035847L, 91977769275607L)
    }
  }

/**
 * A null marker array selects a hard cast that throws ClassCastException for any non-Instance;
 * otherwise a safe cast returns null for one.
 */
val Implementation.instance: Implementation.Instance<*>?
  get() {
    if (instanceMarkers(5650187645301475726L, 16084310445897L) == null) {
      return this as Implementation.Instance<*>
    }
    // The safe cast yields null, for example for an Implementation that is not an Instance, rather
    // than failing.
    return try {
      this as? Implementation.Instance<*>
    } catch (fault: LinkFault) {
      // Uses cells 5 and 6, the instance counterparts of the wrap and rethrow sites used by impl.
      throw rethrowInstanceFault(
        wrapInstanceFault(fault, 5664625536311860903L, 16084310445897L),
        5664625536311860903L,
        16084310445897L,
      )
    }
  }

private fun passThrough(fault: LinkFault): LinkFault = fault

/**
 * Cell 0 links a (long, long) -> SiteMarker[] site, and its result may be null, which impl treats
 * as "no implementation".
 */
private fun implMarkers(key: Long, seed: Long): Array<SiteMarker>? {
  val linked = CallSiteLinkage.cells[0] ?: try {
    CallSiteLinkage.keep(
      0,
      CallSiteLinkage.site(
        findPassThroughHandle(),
        MethodHandles.lookup(),
        "Ç",
        markersType(),
      ),
      null,
    )
  } catch (error: LinkageError) {
    CallSiteLinkage.keep(0, null, error)
  }
  try {
    return (linked.get() as CallSite).target.invokeExact(key, seed) as Array<SiteMarker>?
  } catch (thrown: Throwable) {
    throw CallSiteLinkage.pass(thrown)
  }
}

/**
 * Cell 1 caches the DocumentBootstrap method "a"; every other cell's first link goes through here,
 * so a lookup failure surfaces in all of them.
 */
private fun findPassThroughHandle(): MethodHandle {
  val linked = CallSiteLinkage.cells[1] ?: try {
    CallSiteLinkage.keep(
      1,
      MethodHandles.lookup().findStatic(
        DocumentBootstrap::class.java,
        "a",
        bootstrapType(),
      ),
      null,
    )
  } catch (error: ReflectiveOperationException) {
    // failure() converts the reflective exception into a LinkageError so it can be stored and
    // rethrown by get().
    CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error))
  } catch (error: LinkageError) {
    CallSiteLinkage.keep(1, null, error)
  }
  return linked.get() as MethodHandle
}

private fun bootstrapType() = MethodType.methodType(
  CallSite::class.java,
  arrayOf<Class<*>>(
    MethodHandles.Lookup::class.java,
    String::class.java,
    MethodType::class.java,
  ),
)

/**
 * The array type is the return type, so a linked target returning anything else fails the type
 * check in site().
 */
private fun markersType() = MethodType.methodType(
  Array<SiteMarker>::class.java,
  arrayOf<Class<*>>(
    java.lang.Long.TYPE,
    java.lang.Long.TYPE,
  ),
)

/**
 * Cell 2, shaped by linkFaultType; impl passes its result on to rethrowLinkFault instead of
 * throwing it directly.
 */
private fun wrapLinkFault(
  fault: Any?,
  key: Long,
  seed: Long,
): LinkFault {
  val linked = CallSiteLinkage.cells[2] ?: try {
    CallSiteLinkage.keep(
      2,
      CallSiteLinkage.site(
        findPassThroughHandle(),
        MethodHandles.lookup(),
        "Ç",
        linkFaultType(),
      ),
      null,
    )
  } catch (error: LinkageError) {
    CallSiteLinkage.keep(2, null, error)
  }
  try {
    return (linked.get() as CallSite).target.invokeExact(fault, key, seed) as LinkFault
  } catch (thrown: Throwable) {
    throw CallSiteLinkage.pass(thrown)
  }
}

private fun linkFaultType() = MethodType.methodType(
  LinkFault::class.java,
  arrayOf<Class<*>>(
    Any::class.java,
    java.lang.Long.TYPE,
    java.lang.Long.TYPE,
  ),
)

/**
 * Cell 3, shared by both fault paths in impl, so one link serves the lookup and the read.
 */
private fun rethrowLinkFault(
  fault: Any?,
  key: Long,
  seed: Long,
): LinkFault {
  val linked = CallSiteLinkage.cells[3] ?: try {
    CallSiteLinkage.keep(
      3,
      CallSiteLinkage.site(
        findPassThroughHandle(),
        MethodHandles.lookup(),
        "Ç",
        linkFaultType(),
      ),
      null,
    )
  } catch (error: LinkageError) {
    CallSiteLinkage.keep(3, null, error)
  }
  try {
    return (linked.get() as CallSite).target.invokeExact(fault, key, seed) as LinkFault
  } catch (thrown: Throwable) {
    throw CallSiteLinkage.pass(thrown)
  }
}

/**
 * Same shape as implMarkers but a separate cell, so the two properties link and cache
 * independently.
 */
private fun instanceMarkers(key: Long, seed: Long): Array<SiteMarker>? {
  val linked = CallSiteLinkage.cells[4] ?: try {
    CallSiteLinkage.keep(
      4,
      CallSiteLinkage.site(
        findPassThroughHandle(),
        MethodHandles.lookup(),
        "Ç",
        markersType(),
      ),
      null,
    )
  } catch (error: LinkageError) {
    CallSiteLinkage.keep(4, null, error)
  }
  try {
    return (linked.get() as CallSite).target.invokeExact(key, seed) as Array<SiteMarker>?
  } catch (thrown: Throwable) {
    throw CallSiteLinkage.pass(thrown)
  }
}

private fun wrapInstanceFault(
  fault: Any?,
  key: Long,
  seed: Long,
): LinkFault {
  val linked = CallSiteLinkage.cells[5] ?: try {
    CallSiteLinkage.keep(
      5,
      CallSiteLinkage.site(
        findPassThroughHandle(),
        MethodHandles.lookup(),
        "Ç",
        linkFaultType(),
      ),
      null,
    )
  } catch (error: LinkageError) {
    CallSiteLinkage.keep(5, null, error)
  }
  try {
    return (linked.get() as CallSite).target.invokeExact(fault, key, seed) as LinkFault
  } catch (thrown: Throwable) {
    throw CallSiteLinkage.pass(thrown)
  }
}

/**
 * Cell 6, the last index the seven-cell array allows; its result is what instance throws.
 */
private fun rethrowInstanceFault(
  fault: Any?,
  key: Long,
  seed: Long,
): LinkFault {
  val linked = CallSiteLinkage.cells[6] ?: try {
    CallSiteLinkage.keep(
      6,
      CallSiteLinkage.site(
        findPassThroughHandle(),
        MethodHandles.lookup(),
        "Ç",
        linkFaultType(),
      ),
      null,
    )
  } catch (error: LinkageError) {
    CallSiteLinkage.keep(6, null, error)
  }
  try {
    return (linked.get() as CallSite).target.invokeExact(fault, key, seed) as LinkFault
  } catch (thrown: Throwable) {
    throw CallSiteLinkage.pass(thrown)
  }
}

/**
 * Pairs a linked result with any LinkageError from linking; only one of the two is expected to be
 * set by the callers here.
 */
private class CallSiteLinkage(
  private val value: Any?,
  private val error: LinkageError?,
) {
  /**
   * A kept error is thrown on every get(), so a failed link is never attempted again.
   */
  fun get(): Any? = error?.let { throw it } ?: value

  companion object {
    /**
     * Seven cells, indexes 0 to 6; an index outside that range throws IndexOutOfBoundsException.
     */
    val cells = AtomicReferenceArray<CallSiteLinkage?>(7)

    fun keep(cell: Int, value: Any?, error: LinkageError?): CallSiteLinkage {
      // Only the first stored result counts; the cell is then read back, so racing callers all see
      // the same object.
      cells.compareAndSet(cell, null, CallSiteLinkage(value, error))
      return cells[cell]!!
    }

    /**
     * Rejects a CallSite whose target type is not arguments[2], the requested MethodType, by
     * throwing WrongMethodTypeException, which is then wrapped.
     */
    fun site(bootstrap: MethodHandle, vararg arguments: Any): Any =
      try {
        (bootstrap.invokeWithArguments(*arguments) as? CallSite)
          ?.also {
            if (it.target.type() != arguments[2]) {
              throw WrongMethodTypeException()
            }
          }
          ?: throw ClassCastException()
      } catch (error: Error) {
        throw error
      } catch (thrown: Throwable) {
        throw BootstrapMethodError(thrown)
      }

    fun constant(bootstrap: MethodHandle, vararg arguments: Any): Any? =
      try {
        if (
          bootstrap.type().parameterCount() < 2 ||
          bootstrap.type().parameterType(0) != MethodHandles.Lookup::class.java
        ) {
          throw BootstrapMethodError()
        }
        MethodHandles.identity(arguments[2] as Class<*>)
          .invoke(bootstrap.invokeWithArguments(*arguments))
      } catch (error: Error) {
        throw error
      } catch (thrown: Throwable) {
        throw BootstrapMethodError(thrown)
      }

    /**
     * Example: an IllegalAccessException caused by a LinkageError returns that LinkageError
     * itself; without such a cause it becomes an IllegalAccessError.
     */
    fun failure(thrown: ReflectiveOperationException): LinkageError =
      (thrown.cause as? LinkageError)
        ?: when (thrown) {
          is IllegalAccessException -> IllegalAccessError(thrown.message)
          is NoSuchMethodException -> NoSuchMethodError(thrown.message)
          is NoSuchFieldException -> NoSuchFieldError(thrown.message)
          else -> IncompatibleClassChangeError(thrown.message)
        }.also {
          it.initCause(thrown.cause ?: thrown)
        }

    /**
     * Never returns normally; the declared type exists so call sites can use it after throw.
     */
    fun pass(thrown: Throwable): RuntimeException = throw thrown
  }
}
