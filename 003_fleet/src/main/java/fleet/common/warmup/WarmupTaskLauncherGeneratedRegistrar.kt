/*
 * Registers the entity's schema and returns the factory that creates its instances, running linked
 * call sites around that work. registerSchema first calls the int-array site, then registers two
 * superclasses and builds the schema factory. Only when the int-array result is non-null does it
 * read a counter from the int site, add one and pass it to the void site. Call sites are linked
 * lazily through a bootstrap handle from DocumentBootstrap and cached in a private Linkage table,
 * together with any linking error.
 */
package fleet.common.warmup

import com.jetbrains.rhizomedb.LegacyEntity
import com.jetbrains.rhizomedb.impl.EntityFactory
import com.jetbrains.rhizomedb.impl.RTsuperclass
import com.jetbrains.rhizomedb.impl.SchemaBuilder
import com.jetbrains.rhizomedb.impl.SchemaRegistrar
import fleet.common.document.DocumentBootstrap
import java.lang.invoke.CallSite
import java.lang.invoke.MethodHandle
import java.lang.invoke.MethodHandles
import java.lang.invoke.MethodType
import java.lang.invoke.WrongMethodTypeException
import java.util.concurrent.atomic.AtomicReferenceArray

object WarmupTaskLauncherGeneratedRegistrar : SchemaRegistrar {
  override fun SchemaBuilder.registerSchema(): EntityFactory {
    val siteKey = 64222686697789L
    val siteData = callIntArraySite(6345491339695774642L, siteKey)
    RTsuperclass(LegacyEntity::class)
    RTsuperclass(WarmupTaskLauncher::class)
    // Constructing the schema initializes its class, which runs the schema companion's init block
    // and its call sites before the factory is returned.
    val factory: EntityFactory = WarmupTaskLauncherGeneratedSchema()
    if (siteData != null) {
      var counter = callIntSite(6473077769561922497L, siteKey)
      // Example: if the int site returns 7, the void site receives 8. Int overflow wraps, so
      // Int.MAX_VALUE becomes Int.MIN_VALUE.
      counter++
      callVoidSite(counter, 6473596345962574901L, siteKey)
    }
    return factory
  }

  private fun callIntArraySite(p0: Long, p1: Long): IntArray? {
    val linked = Linkage.cells.get(0) ?: try {
      // Unlike the entity and schema classes, this object links with its own lookup rather than a
      // private lookup on another class.
      Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u00c7", intArraySiteType()), null)
    } catch (error: LinkageError) {
      Linkage.keep(0, null, error)
    }
    // The cast to IntArray? sets the exact return type that invokeExact checks against the site
    // type (long, long) to int array.
    return (linked.get() as CallSite).target.invokeExact(p0, p1) as IntArray?
  }

  private fun bootstrapHandle(): MethodHandle {
    val linked = Linkage.cells.get(1) ?: try {
      // Cell 1 is shared by all three site cells, so once any attempt is stored, the bootstrap
      // method is not looked up again.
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
      Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u00c7", intSiteType()), null)
    } catch (error: LinkageError) {
      Linkage.keep(2, null, error)
    }
    return (linked.get() as CallSite).target.invokeExact(p0, p1) as Int
  }

  private fun intSiteType(): MethodType {
    val parameters = arrayOf<Class<*>>(Long::class.java, Long::class.java)
    return MethodType.methodType(Int::class.java, parameters)
  }

  private fun callVoidSite(p0: Int, p1: Long, p2: Long) {
    val linked = Linkage.cells.get(3) ?: try {
      Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u00c7", voidSiteType()), null)
    } catch (error: LinkageError) {
      Linkage.keep(3, null, error)
    }
    (linked.get() as CallSite).target.invoke(p0, p1, p2)
  }

  private fun voidSiteType(): MethodType {
    val parameters = arrayOf<Class<*>>(Int::class.java, Long::class.java, Long::class.java)
    return MethodType.methodType(Void.TYPE, parameters)
  }

  // Holds a linked call site or bootstrap handle per cell, or the error that linking raised.
  private class Linkage(val value: Any?, val error: LinkageError?) {
    fun get(): Any? {
      if (error != null) {
        // The stored error is rethrown on every call, so a failed link is not retried.
        throw error
      }
      return value
    }

    companion object {
      /**
       * Cells are 0 int-array site, 1 bootstrap handle, 2 int site and 3 void site; null means not
       * yet linked. This table is separate from the other classes' tables.
       */
      val cells = AtomicReferenceArray<Linkage>(4)

      fun keep(cell: Int, value: Any?, error: LinkageError?): Linkage {
        // compareAndSet keeps whichever Linkage was stored first, so a thread that loses the race
        // returns the winner's call site or error.
        cells.compareAndSet(cell, null, Linkage(value, error))
        return cells.get(cell)
      }

      fun site(bootstrap: MethodHandle, vararg arguments: Any?): Any {
        try {
          val made = bootstrap.invokeWithArguments(*arguments)
          if (made !is CallSite) {
            throw ClassCastException()
          }
          // Rejects a site whose target type differs from the MethodType requested in
          // arguments[2].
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
          // A LinkageError cause is returned as is, without being wrapped.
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
        error.initCause(thrown.cause ?: thrown)
        return error
      }
    }
  }
}
