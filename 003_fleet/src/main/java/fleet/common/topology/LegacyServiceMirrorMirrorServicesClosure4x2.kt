/*
 * Creates legacy API service entities for one mirrored provider when the object is invoked as a
 * suspend function. Before any work, it asks a lazily linked call site for a Boolean and returns
 * early when that is false. An IllegalStateException from creation goes to a second linked site,
 * and whatever that site returns is thrown. Each site is built on first use from a static
 * bootstrap method on DocumentBootstrap. The site, or the LinkageError hit while building it, is
 * cached in a shared cell array, and cell 1 holds the bootstrap handle that the other cells need.
 */
package fleet.common.topology

import fleet.common.document.DocumentBootstrap
import fleet.rpc.client.proxy.ServiceProxy
import kotlinx.coroutines.CoroutineScope

import java.lang.invoke.CallSite
import java.lang.invoke.MethodHandle
import java.lang.invoke.MethodHandles
import java.lang.invoke.MethodType
import java.lang.invoke.WrongMethodTypeException
import java.util.concurrent.atomic.AtomicReferenceArray

/**
 * Keeps the four values that invoke hands to createLegacyApiServiceEntities, and can be passed
 * wherever a suspend (CoroutineScope) -> Unit block is expected.
 */
internal class LegacyServiceMirrorMirrorServicesClosure4x2(
  private val serviceProxy: ServiceProxy,
  private val provider: LegacyServiceProviderEntity,
  private val mirroredProvider: MirroredProvider,
  private val initializeSettings: Boolean,
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    // The linked guard decides whether the services are mirrored at all.
    if (!gateFlag(-3509233031198656772L, 122911351295571L)) {
      return
    }
    try {
      // The provider name and the service list both come from mirroredProvider, while the entity
      // passed is the separate provider field.
      createLegacyApiServiceEntities(
        serviceProxy = serviceProxy,
        providerEntity = provider,
        providerName = mirroredProvider.presentableName,
        mirroredServices = mirroredProvider.services,
        initializeSettings = initializeSettings,
      )
    } catch (e: IllegalStateException) {
      // The exception returned by rethrowSecond is thrown in place of the caught one; if linking
      // or the linked target itself throws, that throwable escapes instead.
      throw rethrowSecond(e, -3494257737618587761L, 122911351295571L)
    }
  }

  private fun passThrough(fault: IllegalStateException): IllegalStateException = fault

  /**
   * Links cell 0 on first use with the (long, long) -> boolean type, then calls it with the given
   * key and seed; a LinkageError from linking is cached, so every later call rethrows it from
   * get() rather than retrying.
   */
  private fun gateFlag(key: Long, seed: Long): Boolean {
    // A filled cell skips linking entirely, so the bootstrap runs at most until one result has
    // been stored.
    val linked = CallSiteLinkage.cells[0] ?: try {
      CallSiteLinkage.keep(
        0,
        CallSiteLinkage.site(
          findPassThroughHandle(),
          MethodHandles.lookup(),
          "Ç",
          gateType(),
        ),
        null,
      )
    } catch (error: LinkageError) {
      CallSiteLinkage.keep(0, null, error)
    }
    try {
      // invokeExact needs the call's types to match the target's type exactly; site() already
      // checked that this target has gateType, so the cast to Boolean lines up.
      return (linked.get() as CallSite).target.invokeExact(key, seed) as Boolean
    } catch (thrown: Throwable) {
      // pass rethrows the throwable unchanged, so checked throwables from the target also reach
      // the caller as they are.
      throw CallSiteLinkage.pass(thrown)
    }
  }

  /**
   * Resolves the static method "a" on DocumentBootstrap with the (Lookup, String, MethodType) ->
   * CallSite shape and caches it in cell 1; every site-linking path calls this first, so a failure
   * here is stored once and then rethrown each time.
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
      // Reflective lookup failures are turned into the matching LinkageError by failure(), so cell
      // 1 only ever stores a LinkageError.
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

  private fun gateType() = MethodType.methodType(
    java.lang.Boolean.TYPE,
    arrayOf<Class<*>>(
      java.lang.Long.TYPE,
      java.lang.Long.TYPE,
    ),
  )

  private fun wrapIllegalState(
    fault: Any?,
    key: Long,
    seed: Long,
  ): IllegalStateException {
    val linked = CallSiteLinkage.cells[2] ?: try {
      CallSiteLinkage.keep(
        2,
        CallSiteLinkage.site(
          findPassThroughHandle(),
          MethodHandles.lookup(),
          "Ç",
          throwableSiteType(),
        ),
        null,
      )
    } catch (error: LinkageError) {
      CallSiteLinkage.keep(2, null, error)
    }
    try {
      return (linked.get() as CallSite).target.invokeExact(
        fault,
        key,
        seed,
      ) as IllegalStateException
    } catch (thrown: Throwable) {
      throw CallSiteLinkage.pass(thrown)
    }
  }

  /**
   * Shape (Object, long, long) -> IllegalStateException shared by the four exception sites; site()
   * rejects any linked target whose type differs from it.
   */
  private fun throwableSiteType() = MethodType.methodType(
    IllegalStateException::class.java,
    arrayOf<Class<*>>(
      Any::class.java,
      java.lang.Long.TYPE,
      java.lang.Long.TYPE,
    ),
  )

  private fun rethrowFirst(
    fault: Any?,
    key: Long,
    seed: Long,
  ): IllegalStateException {
    val linked = CallSiteLinkage.cells[3] ?: try {
      CallSiteLinkage.keep(
        3,
        CallSiteLinkage.site(
          findPassThroughHandle(),
          MethodHandles.lookup(),
          "Ç",
          throwableSiteType(),
        ),
        null,
      )
    } catch (error: LinkageError) {
      CallSiteLinkage.keep(3, null, error)
    }
    try {
      return (linked.get() as CallSite).target.invokeExact(
        fault,
        key,
        seed,
      ) as IllegalStateException
    } catch (thrown: Throwable) {
      throw CallSiteLinkage.pass(thrown)
    }
  }

  /**
   * Uses cell 4, which links the same way as cell 0 but with throwableSiteType, and returns the
   * target's result for invoke to throw.
   */
  private fun rethrowSecond(
    fault: Any?,
    key: Long,
    seed: Long,
  ): IllegalStateException {
    val linked = CallSiteLinkage.cells[4] ?: try {
      CallSiteLinkage.keep(
        4,
        CallSiteLinkage.site(
          findPassThroughHandle(),
          MethodHandles.lookup(),
          "Ç",
          throwableSiteType(),
        ),
        null,
      )
    } catch (error: LinkageError) {
      CallSiteLinkage.keep(4, null, error)
    }
    try {
      return (linked.get() as CallSite).target.invokeExact(
        fault,
        key,
        seed,
      ) as IllegalStateException
    } catch (thrown: Throwable) {
      throw CallSiteLinkage.pass(thrown)
    }
  }

  private fun rethrowThird(
    fault: Any?,
    key: Long,
    seed: Long,
  ): IllegalStateException {
    val linked = CallSiteLinkage.cells[5] ?: try {
      CallSiteLinkage.keep(
        5,
        CallSiteLinkage.site(
          findPassThroughHandle(),
          MethodHandles.lookup(),
          "Ç",
          throwableSiteType(),
        ),
        null,
      )
    } catch (error: LinkageError) {
      CallSiteLinkage.keep(5, null, error)
    }
    try {
      return (linked.get() as CallSite).target.invokeExact(
        fault,
        key,
        seed,
      ) as IllegalStateException
    } catch (thrown: Throwable) {
      throw CallSiteLinkage.pass(thrown)
    }
  }

  /**
   * Holds either a linked value or the LinkageError raised while linking it, so a failure is
   * remembered just like a success.
   */
  private class CallSiteLinkage(
    private val value: Any?,
    private val error: LinkageError?,
  ) {
    /**
     * A stored error wins: get() throws it, and only returns the value when no error was kept.
     */
    fun get(): Any? = error?.let { throw it } ?: value

    companion object {
      /**
       * Six cells, indexes 0 to 5, each set at most once for the life of the class.
       */
      val cells = AtomicReferenceArray<CallSiteLinkage?>(6)

      fun keep(cell: Int, value: Any?, error: LinkageError?): CallSiteLinkage {
        // compareAndSet installs only into an empty cell, so when two threads link at once the
        // first result stored wins and both return it; the other thread's result is dropped.
        cells.compareAndSet(cell, null, CallSiteLinkage(value, error))
        return cells[cell]!!
      }

      /**
       * Calls the bootstrap with (lookup, name, type) and accepts only a CallSite whose target
       * type equals that type; a non-CallSite result becomes a ClassCastException, which is then
       * wrapped.
       */
      fun site(bootstrap: MethodHandle, vararg arguments: Any): Any =
        try {
          (bootstrap.invokeWithArguments(*arguments) as? CallSite)
            ?.also {
              // arguments[2] is the MethodType passed by the caller, for example gateType() for
              // cell 0.
              if (it.target.type() != arguments[2]) {
                throw WrongMethodTypeException()
              }
            }
            ?: throw ClassCastException()
        } catch (error: Error) {
          // Errors such as the WrongMethodTypeException's wrapper or a LinkageError pass out
          // unchanged and are what the callers cache.
          throw error
        } catch (thrown: Throwable) {
          // Any other throwable, including the ClassCastException above, is wrapped in
          // BootstrapMethodError, which is a LinkageError and can therefore be cached by keep.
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
       * Reuses a LinkageError cause when there is one; otherwise it maps the exception kind, for
       * example a NoSuchMethodException with no cause becomes a NoSuchMethodError with that
       * exception as its cause.
       */
      fun failure(thrown: ReflectiveOperationException): LinkageError =
        (thrown.cause as? LinkageError)
          ?: when (thrown) {
            is IllegalAccessException -> IllegalAccessError(thrown.message)
            is NoSuchMethodException -> NoSuchMethodError(thrown.message)
            is NoSuchFieldException -> NoSuchFieldError(thrown.message)
            else -> IncompatibleClassChangeError(thrown.message)
          }.also {
            // Runs only on a newly made error: the cause is the original cause when present, else
            // the reflective exception itself.
            it.initCause(thrown.cause ?: thrown)
          }

      /**
       * Always throws its argument; the RuntimeException return type only lets callers write throw
       * pass(...).
       */
      fun pass(thrown: Throwable): RuntimeException = throw thrown
    }
  }
}
