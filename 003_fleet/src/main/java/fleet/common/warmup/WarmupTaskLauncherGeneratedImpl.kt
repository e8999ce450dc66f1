/*
 * Links and runs call sites through a bootstrap method looked up on DocumentBootstrap, for the
 * entity class whose instances the schema creates per eid. Each call helper reads its cell in the
 * private Linkage table, links the site on first use, then invokes the site target with the given
 * keys. The bootstrap handle sits in cell 1 and is shared by site cells 0, 2 and 3, so the first
 * site to link also resolves it. A linking error is stored in its cell, so later calls to that
 * helper rethrow it instead of retrying.
 */
package fleet.common.warmup

import com.jetbrains.rhizomedb.impl.BaseEntity
import fleet.common.document.DocumentBootstrap
import java.lang.invoke.CallSite
import java.lang.invoke.MethodHandle
import java.lang.invoke.MethodHandles
import java.lang.invoke.MethodType
import java.lang.invoke.WrongMethodTypeException
import java.util.concurrent.atomic.AtomicReferenceArray

internal class WarmupTaskLauncherGeneratedImpl(eid: Int, initialized: Boolean, override val entitySchema: WarmupTaskLauncherGeneratedSchema) : BaseEntity(eid, WarmupTaskLauncher::class, initialized), WarmupTaskLauncher {

  /**
   * Runs once per instance. The int-array site is called only for its effects. The void site runs
   * only when the int site returns nonzero, and it receives a fresh four-element int array.
   */
  init {
    val siteKey = 134184766393070L
    callIntArraySite(-3756856806058833823L, siteKey)
    if (callIntSite(-3888931340677036014L, siteKey) != 0) {
      callVoidSite(IntArray(4), -3756941037694938486L, siteKey)
    }
  }

  private companion object {
    // Call sites are linked with a lookup on the entity class itself, not on this companion.
    private fun siteLookup(): MethodHandles.Lookup {
      return MethodHandles.privateLookupIn(WarmupTaskLauncherGeneratedImpl::class.java, MethodHandles.lookup())
    }

    private fun callIntArraySite(p0: Long, p1: Long): IntArray? {
      val linked = Linkage.cells.get(0) ?: try {
        Linkage.keep(0, Linkage.site(bootstrapHandle(), siteLookup(), "\u00c7", intArraySiteType()), null)
      } catch (error: LinkageError) {
        Linkage.keep(0, null, error)
      }
      // invokeExact needs the call's static type to match the site type (long, long) to int array,
      // which is why the result is cast to IntArray? and both arguments stay Long.
      return (linked.get() as CallSite).target.invokeExact(p0, p1) as IntArray?
    }

    private fun bootstrapHandle(): MethodHandle {
      val linked = Linkage.cells.get(1) ?: try {
        // The handle has type (Lookup, String, MethodType) to CallSite. A
        // ReflectiveOperationException is turned into a LinkageError by failure, so it is cached
        // like the other errors.
        Linkage.keep(1, MethodHandles.lookup().findStatic(DocumentBootstrap::class.java, "a", bootstrapType()), null)
      } catch (error: ReflectiveOperationException) {
        Linkage.keep(1, null, Linkage.failure(error))
      } catch (error: LinkageError) {
        Linkage.keep(1, null, error)
      }
      return linked.get() as MethodHandle
    }

    private fun bootstrapType(): MethodType {
      val parameters = arrayOf<Class<*>>(MethodHandles.Lookup::class.java, String::class.java, MethodType::class.java)
      return MethodType.methodType(CallSite::class.java, parameters)
    }

    private fun intArraySiteType(): MethodType {
      val parameters = arrayOf<Class<*>>(Long::class.java, Long::class.java)
      return MethodType.methodType(IntArray::class.java, parameters)
    }

    private fun callIntSite(p0: Long, p1: Long): Int {
      val linked = Linkage.cells.get(2) ?: try {
        Linkage.keep(2, Linkage.site(bootstrapHandle(), siteLookup(), "\u00c7", intSiteType()), null)
      } catch (error: LinkageError) {
        Linkage.keep(2, null, error)
      }
      return (linked.get() as CallSite).target.invokeExact(p0, p1) as Int
    }

    private fun intSiteType(): MethodType {
      val parameters = arrayOf<Class<*>>(Long::class.java, Long::class.java)
      return MethodType.methodType(Int::class.java, parameters)
    }

    private fun callVoidSite(p0: Any?, p1: Long, p2: Long) {
      val linked = Linkage.cells.get(3) ?: try {
        Linkage.keep(3, Linkage.site(bootstrapHandle(), siteLookup(), "\u00c7", voidSiteType()), null)
      } catch (error: LinkageError) {
        Linkage.keep(3, null, error)
      }
      (linked.get() as CallSite).target.invoke(p0, p1, p2)
    }

    private fun voidSiteType(): MethodType {
      val parameters = arrayOf<Class<*>>(Any::class.java, Long::class.java, Long::class.java)
      return MethodType.methodType(Void.TYPE, parameters)
    }

    // Holds a linked call site or bootstrap handle per cell, or the error that linking raised.
    private class Linkage(val value: Any?, val error: LinkageError?) {
      fun get(): Any? {
        if (error != null) {
          throw error
        }
        return value
      }

      companion object {
        /**
         * Cells are 0 int-array site, 1 bootstrap handle, 2 int site and 3 void site; an empty
         * cell means no link has been attempted.
         */
        val cells = AtomicReferenceArray<Linkage>(4)

        fun keep(cell: Int, value: Any?, error: LinkageError?): Linkage {
          // If two threads link the same cell at once, only the first stored Linkage is kept and
          // both get it back.
          cells.compareAndSet(cell, null, Linkage(value, error))
          return cells.get(cell)
        }

        fun site(bootstrap: MethodHandle, vararg arguments: Any?): Any {
          try {
            val made = bootstrap.invokeWithArguments(*arguments)
            if (made !is CallSite) {
              throw ClassCastException()
            }
            // arguments[2] is the MethodType the caller requested. A site whose target type
            // differs, such as (long, long) to int for an int-array request, is rejected.
            if (made.target.type() != arguments[2]) {
              throw WrongMethodTypeException()
            }
            return made
          } catch (error: Error) {
            throw error
          } catch (thrown: Throwable) {
            throw BootstrapMethodError(thrown)
          }
        }

        fun constant(bootstrap: MethodHandle, vararg arguments: Any?): Any? {
          try {
            if (bootstrap.type().parameterCount() < 2
                || bootstrap.type().parameterType(0) != MethodHandles.Lookup::class.java) {
              throw BootstrapMethodError()
            }
            return MethodHandles.identity(arguments[2] as Class<*>).invoke(bootstrap.invokeWithArguments(*arguments))
          } catch (error: Error) {
            throw error
          } catch (thrown: Throwable) {
            throw BootstrapMethodError(thrown)
          }
        }

        fun failure(thrown: ReflectiveOperationException): LinkageError {
          val cause = thrown.cause
          if (cause is LinkageError) {
            return cause
          }
          var error: LinkageError = IncompatibleClassChangeError(thrown.message)
          if (thrown is IllegalAccessException) {
            error = IllegalAccessError(thrown.message)
          }
          if (thrown is NoSuchMethodException) {
            error = NoSuchMethodError(thrown.message)
          }
          if (thrown is NoSuchFieldException) {
            error = NoSuchFieldError(thrown.message)
          }
          // The original exception becomes the cause when it has none of its own, so it stays in
          // the stack trace.
          error.initCause(thrown.cause ?: thrown)
          return error
        }
      }
    }
  }
}
