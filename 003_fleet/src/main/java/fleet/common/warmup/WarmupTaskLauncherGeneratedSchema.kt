/*
 * Acts as the entity factory, building each entity instance for an eid and passing itself along as
 * its schema. Its companion runs at class initialization. It calls the int-array site and, if that
 * returns non-null, calls the void site with a fresh two-element int array. Call sites link on
 * first use through a bootstrap handle looked up on DocumentBootstrap. Each outcome, including a
 * linking error, is cached in a three-cell Linkage table private to this class.
 */
package fleet.common.warmup

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.impl.EntityFactory
import fleet.common.document.DocumentBootstrap
import java.lang.invoke.CallSite
import java.lang.invoke.MethodHandle
import java.lang.invoke.MethodHandles
import java.lang.invoke.MethodType
import java.lang.invoke.WrongMethodTypeException
import java.util.concurrent.atomic.AtomicReferenceArray

internal class WarmupTaskLauncherGeneratedSchema() : EntityFactory {
  override fun create(eid: Int, initialized: Boolean): Entity {
    // The new instance's init runs its own call sites, so each create call repeats that work for
    // every entity.
    return WarmupTaskLauncherGeneratedImpl(eid, initialized, this)
  }

  companion object {
    @JvmStatic
    var schemaData: IntArray? = null

    init {
      val siteKey = 75651004097660L
      // Runs before any instance exists, since the class must be initialized before create can be
      // called. An exception thrown here fails initialization of the schema class.
      if (callIntArraySite(-1923379658100381965L, siteKey) != null) {
        callVoidSite(IntArray(2), -1923436371738412008L, siteKey)
      }
    }

    // Call sites are linked with a lookup on the schema class itself, not on this companion.
    private fun siteLookup(): MethodHandles.Lookup {
      return MethodHandles.privateLookupIn(WarmupTaskLauncherGeneratedSchema::class.java, MethodHandles.lookup())
    }

    private fun callIntArraySite(p0: Long, p1: Long): IntArray? {
      val linked = Linkage.cells.get(0) ?: try {
        Linkage.keep(0, Linkage.site(bootstrapHandle(), siteLookup(), "\u00c7", intArraySiteType()), null)
      } catch (error: LinkageError) {
        Linkage.keep(0, null, error)
      }
      // The site type (long, long) to int array must match exactly for invokeExact, hence the cast
      // and the two Long arguments.
      return (linked.get() as CallSite).target.invokeExact(p0, p1) as IntArray?
    }

    private fun bootstrapHandle(): MethodHandle {
      val linked = Linkage.cells.get(1) ?: try {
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

    private fun callVoidSite(p0: Any?, p1: Long, p2: Long) {
      // In this table the void site is cell 2, not 3, because there is no int site.
      val linked = Linkage.cells.get(2) ?: try {
        Linkage.keep(2, Linkage.site(bootstrapHandle(), siteLookup(), "\u00c7", voidSiteType()), null)
      } catch (error: LinkageError) {
        Linkage.keep(2, null, error)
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
         * Three cells: 0 int-array site, 1 bootstrap handle, 2 void site.
         */
        val cells = AtomicReferenceArray<Linkage>(3)

        fun keep(cell: Int, value: Any?, error: LinkageError?): Linkage {
          // Only the first Linkage stored in a cell survives; a racing thread gets that one back.
          cells.compareAndSet(cell, null, Linkage(value, error))
          return cells.get(cell)
        }

        fun site(bootstrap: MethodHandle, vararg arguments: Any?): Any {
          try {
            val made = bootstrap.invokeWithArguments(*arguments)
            if (made !is CallSite) {
              throw ClassCastException()
            }
            // The target type must equal the requested MethodType, arguments[2], or the site is
            // rejected.
            if (made.target.type() != arguments[2]) {
              throw WrongMethodTypeException()
            }
            return made
          } catch (error: Error) {
            throw error
          } catch (thrown: Throwable) {
            // Non-Error throwables from the bootstrap become BootstrapMethodError, a LinkageError,
            // so the callers' catch stores them in the cell.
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
          // This is the default mapping. Below, IllegalAccessException, NoSuchMethodException and
          // NoSuchFieldException each get their matching error, keeping the message.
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
          error.initCause(thrown.cause ?: thrown)
          return error
        }
      }
    }
  }
}
