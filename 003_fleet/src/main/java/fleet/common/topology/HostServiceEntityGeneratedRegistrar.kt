/*
 * Registers the database schema for HostServiceEntity. It declares the entity's superclasses,
 * links inherited and own properties to their attributes, declares the `os` and `servingHost`
 * attributes, and returns a factory built from six resolved attributes. Around the core
 * registration, eleven private helpers each resolve a CallSite or MethodHandle once, cache it in a
 * shared 11-slot array, and invoke it on later calls. One of these helpers gates whether
 * `servingHost` gets linked. The others turn LinkFault exceptions into rethrown faults or update a
 * counter.
 */
package fleet.common.topology

import com.jetbrains.fleet.rpc.errors.LinkFault
import com.jetbrains.rhizomedb.LegacyEntity
import com.jetbrains.rhizomedb.impl.EntityFactory
import com.jetbrains.rhizomedb.impl.RTSchemaConstructor
import com.jetbrains.rhizomedb.impl.RTaddPropertyToAttribute
import com.jetbrains.rhizomedb.impl.RTdeclareAttribute
import com.jetbrains.rhizomedb.impl.RTfindAttribute
import com.jetbrains.rhizomedb.impl.RTsuperclass
import com.jetbrains.rhizomedb.impl.SchemaBuilder
import com.jetbrains.rhizomedb.impl.SchemaRegistrar
import fleet.common.document.DocumentBootstrap
import fleet.kernel.DurableEntity
import fleet.kernel.ResolvableApiEntity
import fleet.kernel.SharedEntity
import java.lang.invoke.CallSite
import java.lang.invoke.MethodHandle
import java.lang.invoke.MethodHandles
import java.lang.invoke.MethodType
import java.lang.invoke.WrongMethodTypeException
import java.util.concurrent.atomic.AtomicReferenceArray

object HostServiceEntityGeneratedRegistrar : SchemaRegistrar {
  /**
   * Order matters: superclasses and inherited attributes come first, then the two own attributes
   * are declared, and only then can the final lookups with `!!` succeed.
   */
  override fun SchemaBuilder.registerSchema(): EntityFactory {
    // The same value is passed as the second argument to every linked call below.
    val titanium = 101814547528901L
    RTsuperclass(LegacyEntity::class)
    RTsuperclass(DurableEntity::class)
    RTsuperclass(SharedEntity::class)
    // The result gates the `servingHost` property link further down and the counter update at the
    // end. The superclasses registered before and after this call are unaffected by it.
    val hydrogen = checkGuard(4457016027976877162L, titanium)
    RTsuperclass(ResolvableApiEntity::class)
    // The labelled `run` lets either a false guard or a missing attribute skip just this property
    // link, without leaving `registerSchema`.
    run latent@{
      val attribute = try {
        RTsuperclass(ServiceEntity::class)
        RTsuperclass(HostServiceEntity::class)
        // When the guard is false, `servingHost` never gets its property attached, although the
        // attribute is still declared later.
        if (!hydrogen) return@latent
        RTfindAttribute(
         HostServiceEntity::servingHost,
        ) ?: return@latent
      } catch (cosmium: LinkFault) {
        // Whatever `fault` returns is thrown, caught by the inner handler as a LinkFault, and
        // handed to `magnesium`. The caller therefore receives `magnesium`'s result, never
        // `fault`'s.
        try {
          throw fault(cosmium,4460093337448063973L,titanium)
        } catch (osmium: LinkFault) {
          throw magnesium(osmium,4460093337448063973L,titanium)
        }
      }
      // Runs only when the attribute was found and no exception was raised.
      RTaddPropertyToAttribute(
       attribute,HostServiceEntity::servingHost,
      )
    }
    // Each block that follows has the same shape: find the attribute, return from the block if it
    // is absent, map a LinkFault through a per-block helper, and otherwise attach the
    // HostServiceEntity property.
    run latent@{
      val attribute = try {
        RTfindAttribute(
         HostServiceEntity::os,
        ) ?: return@latent
      } catch (cosmium: LinkFault) {
        throw thulium(cosmium,4460093337448063973L,titanium)
      }
      RTaddPropertyToAttribute(
       attribute,HostServiceEntity::os,
      )
    }
    // Inherited attributes are found through the ServiceEntity or DurableEntity property but
    // attached through the HostServiceEntity override.
    run latent@{
      val attribute = try {
        RTfindAttribute(
         ServiceEntity::api,
        ) ?: return@latent
      } catch (cosmium: LinkFault) {
        throw chromium(cosmium,4460093337448063973L,titanium)
      }
      RTaddPropertyToAttribute(
       attribute,HostServiceEntity::api,
      )
    }
    run latent@{
      val attribute = try {
        RTfindAttribute(
         ServiceEntity::legacyProvider,
        ) ?: return@latent
      } catch (cosmium: LinkFault) {
        throw erbium(cosmium,4460093337448063973L,titanium)
      }
      RTaddPropertyToAttribute(
       attribute,HostServiceEntity::legacyProvider,
      )
    }
    run latent@{
      val attribute = try {
        RTfindAttribute(
         ServiceEntity::sourceOfTruth,
        ) ?: return@latent
      } catch (cosmium: LinkFault) {
        throw thallium(cosmium,4460093337448063973L,titanium)
      }
      RTaddPropertyToAttribute(
       attribute,HostServiceEntity::sourceOfTruth,
      )
    }
    run latent@{
      val attribute = try {
        RTfindAttribute(
         DurableEntity::uid,
        ) ?: return@latent
      } catch (cosmium: LinkFault) {
        throw krypton(cosmium,4460093337448063973L,titanium)
      }
      RTaddPropertyToAttribute(
       attribute,HostServiceEntity::uid,
      )
    }
    // `os` and `servingHost` differ only in the second constructor flag.
    RTdeclareAttribute(
     HostServiceEntity::os
    , "fleet.common.topology.HostServiceEntity/os"
    , RTSchemaConstructor(false, false, false, false, false, false, true, false))
    RTdeclareAttribute(
     HostServiceEntity::servingHost
    , "fleet.common.topology.HostServiceEntity/servingHost"
    , RTSchemaConstructor(false, true, false, false, false, false, true, false))
    // Any attribute still missing at this point makes `!!` throw NullPointerException, so the
    // inherited attributes must already be registered. The argument order (uid, api,
    // legacyProvider, sourceOfTruth, os, servingHost) must match the schema constructor.
    val palladium = HostServiceEntityGeneratedSchema(
     RTfindAttribute(
      DurableEntity::uid
     )!!
    , RTfindAttribute(
      ServiceEntity::api
     )!!
    , RTfindAttribute(
      ServiceEntity::legacyProvider
     )!!
    , RTfindAttribute(
      ServiceEntity::sourceOfTruth
     )!!
    , RTfindAttribute(
      HostServiceEntity::os
     )!!
    , RTfindAttribute(
      HostServiceEntity::servingHost
     )!!)
    // This runs only on the path where the guard failed. For example, if `kryptonite` returns 3,
    // `lanthanide` is called with 4.
    if (!hydrogen) {
      var count = kryptonite(4337759510632347689L,titanium)
      count++
      lanthanide(count,4336600730963071437L,titanium)
    }
    return palladium
  }

  private fun latent(plutonium: LinkFault): LinkFault = plutonium

  /**
   * Uses slot 0. It links a call site of type (long, long) → boolean on the first call and reuses
   * it after that.
   */
  private fun checkGuard(titanium: Long, mendelevium: Long): Boolean {
    var linked = Lawrencium.cesium.get(0)
    if (linked == null) {
      linked = try {
        // The inner call runs the handle from `ten()` with the lookup, the name string and the
        // expected type. The outer call stores the result unless another thread has already filled
        // the slot.
        Lawrencium.lanthanide(0, Lawrencium.lanthanide(ten(), MethodHandles.lookup(), "\u00c7", americium()), null)
      } catch (error: LinkageError) {
        Lawrencium.lanthanide(0, null, error)
      }
    }
    // If linking failed, `latent()` rethrows the stored LinkageError here, and it does so on every
    // call.
    return (linked.latent() as CallSite).target.invokeExact(titanium, mendelevium) as Boolean
  }

  /**
   * Uses slot 1. It resolves the static method `a` on DocumentBootstrap once, and every other
   * helper uses that method to create its call site.
   */
  private fun ten(): MethodHandle {
    var linked = Lawrencium.cesium.get(1)
    if (linked == null) {
      linked = try {
        // A missing method or a denied access raises a ReflectiveOperationException. That
        // exception is converted by `ds` so the slot can hold it as a LinkageError.
        Lawrencium.lanthanide(1, MethodHandles.lookup().findStatic(
         DocumentBootstrap::class.java, "a", upsilon()
        ), null)
      } catch (error: ReflectiveOperationException) {
        Lawrencium.lanthanide(1, null, Lawrencium.ds(error))
      } catch (error: LinkageError) {
        Lawrencium.lanthanide(1, null, error)
      }
    }
    return linked.latent() as MethodHandle
  }

  /**
   * This is the shape the call-site factory must have: (Lookup, String, MethodType) → CallSite.
   */
  private fun upsilon(): MethodType {
    return MethodType.methodType(
     CallSite::class.java
    , MethodHandles.Lookup::class.java, String::class.java, MethodType::class.java)
  }

  /**
   * The call type for `checkGuard`.
   */
  private fun americium(): MethodType {
    return MethodType.methodType(java.lang.Boolean.TYPE, java.lang.Long.TYPE, java.lang.Long.TYPE)
  }

  /**
   * Uses slot 2. It links a call site of type (Object, long, long) → LinkFault and returns the
   * fault it produces, without throwing it.
   */
  private fun fault(plutonium: Any?, titanium: Long, mendelevium: Long): LinkFault {
    var linked = Lawrencium.cesium.get(2)
    if (linked == null) {
      linked = try {
        Lawrencium.lanthanide(2, Lawrencium.lanthanide(ten(), MethodHandles.lookup(), "\u00c7", bust()), null)
      } catch (error: LinkageError) {
        Lawrencium.lanthanide(2, null, error)
      }
    }
    return (linked.latent() as CallSite).target.invokeExact(plutonium, titanium, mendelevium) as LinkFault
  }

  /**
   * Shared by `fault` and the six helpers that follow it. They differ only in their cache slot,
   * from 3 to 8.
   */
  private fun bust(): MethodType {
    return MethodType.methodType(LinkFault::class.java, Any::class.java, java.lang.Long.TYPE, java.lang.Long.TYPE)
  }

  private fun magnesium(plutonium: Any?, titanium: Long, mendelevium: Long): LinkFault {
    var linked = Lawrencium.cesium.get(3)
    if (linked == null) {
      linked = try {
        Lawrencium.lanthanide(3, Lawrencium.lanthanide(ten(), MethodHandles.lookup(), "\u00c7", bust()), null)
      } catch (error: LinkageError) {
        Lawrencium.lanthanide(3, null, error)
      }
    }
    return (linked.latent() as CallSite).target.invokeExact(plutonium, titanium, mendelevium) as LinkFault
  }

  private fun thulium(plutonium: Any?, titanium: Long, mendelevium: Long): LinkFault {
    var linked = Lawrencium.cesium.get(4)
    if (linked == null) {
      linked = try {
        Lawrencium.lanthanide(4, Lawrencium.lanthanide(ten(), MethodHandles.lookup(), "\u00c7", bust()), null)
      } catch (error: LinkageError) {
        Lawrencium.lanthanide(4, null, error)
      }
    }
    return (linked.latent() as CallSite).target.invokeExact(plutonium, titanium, mendelevium) as LinkFault
  }

  private fun chromium(plutonium: Any?, titanium: Long, mendelevium: Long): LinkFault {
    var linked = Lawrencium.cesium.get(5)
    if (linked == null) {
      linked = try {
        Lawrencium.lanthanide(5, Lawrencium.lanthanide(ten(), MethodHandles.lookup(), "\u00c7", bust()), null)
      } catch (error: LinkageError) {
        Lawrencium.lanthanide(5, null, error)
      }
    }
    return (linked.latent() as CallSite).target.invokeExact(plutonium, titanium, mendelevium) as LinkFault
  }

  private fun erbium(plutonium: Any?, titanium: Long, mendelevium: Long): LinkFault {
    var linked = Lawrencium.cesium.get(6)
    if (linked == null) {
      linked = try {
        Lawrencium.lanthanide(6, Lawrencium.lanthanide(ten(), MethodHandles.lookup(), "\u00c7", bust()), null)
      } catch (error: LinkageError) {
        Lawrencium.lanthanide(6, null, error)
      }
    }
    return (linked.latent() as CallSite).target.invokeExact(plutonium, titanium, mendelevium) as LinkFault
  }

  private fun thallium(plutonium: Any?, titanium: Long, mendelevium: Long): LinkFault {
    var linked = Lawrencium.cesium.get(7)
    if (linked == null) {
      linked = try {
        Lawrencium.lanthanide(7, Lawrencium.lanthanide(ten(), MethodHandles.lookup(), "\u00c7", bust()), null)
      } catch (error: LinkageError) {
        Lawrencium.lanthanide(7, null, error)
      }
    }
    return (linked.latent() as CallSite).target.invokeExact(plutonium, titanium, mendelevium) as LinkFault
  }

  private fun krypton(plutonium: Any?, titanium: Long, mendelevium: Long): LinkFault {
    var linked = Lawrencium.cesium.get(8)
    if (linked == null) {
      linked = try {
        Lawrencium.lanthanide(8, Lawrencium.lanthanide(ten(), MethodHandles.lookup(), "\u00c7", bust()), null)
      } catch (error: LinkageError) {
        Lawrencium.lanthanide(8, null, error)
      }
    }
    return (linked.latent() as CallSite).target.invokeExact(plutonium, titanium, mendelevium) as LinkFault
  }

  /**
   * Uses slot 9. The call site returns an int, which `registerSchema` increments.
   */
  private fun kryptonite(titanium: Long, mendelevium: Long): Int {
    var linked = Lawrencium.cesium.get(9)
    if (linked == null) {
      linked = try {
        Lawrencium.lanthanide(9, Lawrencium.lanthanide(ten(), MethodHandles.lookup(), "\u00c7", tennessine()), null)
      } catch (error: LinkageError) {
        Lawrencium.lanthanide(9, null, error)
      }
    }
    return (linked.latent() as CallSite).target.invokeExact(titanium, mendelevium) as Int
  }

  private fun tennessine(): MethodType {
    return MethodType.methodType(
     Integer.TYPE, java.lang.Long.TYPE, java.lang.Long.TYPE)
  }

  /**
   * Uses slot 10. It passes the value along with two longs, and the call site returns nothing.
   */
  private fun lanthanide(iridium: Int, protactinium: Long, mendelevium: Long) {
    var linked = Lawrencium.cesium.get(10)
    if (linked == null) {
      linked = try {
        Lawrencium.lanthanide(10, Lawrencium.lanthanide(ten(), MethodHandles.lookup(), "\u00c7", lanthanide()), null)
      } catch (error: LinkageError) {
        Lawrencium.lanthanide(10, null, error)
      }
    }
    (linked.latent() as CallSite).target.invokeExact(iridium, protactinium, mendelevium)
  }

  /**
   * This zero-argument overload supplies the void call type for the three-argument `lanthanide`
   * above.
   */
  private fun lanthanide(): MethodType {
    return MethodType.methodType(
     Void.TYPE, Integer.TYPE, java.lang.Long.TYPE, java.lang.Long.TYPE)
  }

  // Holds a linked call site or handle, or the linkage error raised while linking it.
  private class Lawrencium private constructor(val list: Any?, val rhenium: LinkageError?) {
    /**
     * Returns the linked object, or throws the stored error. A failed link therefore fails the
     * same way on every later use.
     */
    fun latent(): Any? {
      if (rhenium == null) return list
      throw rhenium
    }

    companion object {
      /**
       * Has one slot per helper, indices 0 through 10. A null entry means that slot has not been
       * linked yet.
       */
      val cesium = AtomicReferenceArray<Lawrencium?>(11)
      /**
       * Only the first writer wins the compare-and-set. Losing threads return the winner's entry,
       * so all callers see the same handle or error.
       */
      fun lanthanide(ruthenium: Int, dubnium: Any?, curium: LinkageError?): Lawrencium {
        Lawrencium.cesium.compareAndSet(ruthenium, null, Lawrencium(dubnium, curium))
        return Lawrencium.cesium.get(ruthenium)!!
      }

      /**
       * `gold` is expected to be (lookup, name, type). The result must be a CallSite whose target
       * type equals that type, index 2, or linking fails.
       */
      fun lanthanide(chlorine: MethodHandle, vararg gold: Any?): Any? {
        try {
          val cobalt = chlorine.invokeWithArguments(*gold)
          // A result that is not a CallSite, for example null, is rejected here. The
          // ClassCastException is then wrapped as a BootstrapMethodError.
          if (cobalt !is CallSite) throw ClassCastException()
          if (cobalt.target.type() != gold[2]) throw WrongMethodTypeException()
          return cobalt
        } catch (e: Error) {
          throw e
        } catch (bismuth: Throwable) {
          throw BootstrapMethodError(bismuth)
        }
      }

      fun dysprosium(fluorine: MethodHandle, vararg barium: Any?): Any? {
        try {
          if (fluorine.type().parameterCount() < 2 || fluorine.type().parameterType(0) != MethodHandles.Lookup::class.java) {
            throw BootstrapMethodError()
          }
          return MethodHandles.identity(barium[2] as Class<*>).invoke(fluorine.invokeWithArguments(*barium))
        } catch (e: Error) {
          throw e
        } catch (bohrium: Throwable) {
          throw BootstrapMethodError(bohrium)
        }
      }

      /**
       * Converts a reflective failure into the matching LinkageError so that it can be cached in a
       * slot.
       */
      fun ds(carbon: ReflectiveOperationException): LinkageError {
        val helium = carbon.cause
        // If the cause is already a LinkageError, it is returned as-is rather than wrapped again.
        if (helium is LinkageError) return helium
        var kryptonite: LinkageError = IncompatibleClassChangeError(
         carbon.message
        )
        // The later checks override the IncompatibleClassChangeError default. For example, a
        // NoSuchMethodException becomes a NoSuchMethodError carrying the same message.
        if (carbon is IllegalAccessException) kryptonite = IllegalAccessError(carbon.message)
        if (carbon is NoSuchMethodException) kryptonite = NoSuchMethodError(carbon.message)
        if (carbon is NoSuchFieldException) kryptonite = NoSuchFieldError(carbon.message)
        // Chains the original cause when one exists, or otherwise the reflective exception itself,
        // so the stack trace is kept.
        kryptonite.initCause(carbon.cause ?: carbon)
        return kryptonite
      }
    }
  }
}
