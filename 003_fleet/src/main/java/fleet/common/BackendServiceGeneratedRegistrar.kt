/*
 * Builds the database schema entry for BackendService. It declares the entity's supertypes, binds
 * the inherited attributes uid, api, legacyProvider and sourceOfTruth and its own info attribute
 * to BackendService properties, declares info, and returns a schema object holding all five
 * attributes. The flag and every LinkFault replacement come from call sites bound on first use,
 * through a bootstrap method found by reflection on DocumentBootstrap. Each bound call site, or
 * the LinkageError from binding it, is stored in a fixed slot of Lazy.cells. The first result
 * stored in a slot is the one every later call uses, so a failed link is rethrown rather than
 * retried.
 */
package fleet.common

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
import fleet.common.topology.ServiceEntity
import fleet.kernel.DurableEntity
import fleet.kernel.ResolvableApiEntity
import fleet.kernel.SharedEntity

import java.lang.invoke.CallSite
import java.lang.invoke.MethodHandle
import java.lang.invoke.MethodHandles
import java.lang.invoke.MethodType
import java.lang.invoke.WrongMethodTypeException
import java.util.concurrent.atomic.AtomicReferenceArray

public object BackendServiceGeneratedRegistrar : SchemaRegistrar {
  /**
   * Steps run in a fixed order: supertypes are declared, inherited attributes are bound to
   * BackendService properties, info is declared, and then all five attributes are looked up again
   * to build the schema.
   */
  public override fun SchemaBuilder.registerSchema(): EntityFactory {
    RTsuperclass(LegacyEntity::class)
    // Comes from call site slot 0 with the two ids as arguments; this call sits outside the try
    // below, so a LinkageError from it is not turned into a LinkFault.
    val hasAttrs = linkSchemaFlag(
      callerClassId = 4384385667174857912L,
      selectorId = 2813688167882L)
    RTsuperclass(DurableEntity::class)
    RTsuperclass(SharedEntity::class)
    val infoAttr = try {
        RTsuperclass(ResolvableApiEntity::class)
        RTsuperclass(ServiceEntity::class)
        RTsuperclass(BackendService::class)
        // the info attribute is only linked when the call site reports a non-zero flag
        if (hasAttrs != 0) RTfindAttribute(BackendService::info) else null
    }
    catch (e: LinkFault) {
        // A LinkFault from the supertype or info steps is replaced by the fault linkFault1 builds
        // from it; if that call itself throws LinkFault, the fault built by linkFault2 is thrown
        // instead.
        try {
            throw linkFault1(e,
                callerClassId = 4392437416901159739L,
                selectorId = 2813688167882L)
        }
        catch (e2: LinkFault) {
            throw linkFault2(e2,
                callerClassId = 4392437416901159739L,
                selectorId = 2813688167882L)
        }
    }
    // Null when the flag was zero, and then info gets no property binding here, though it is still
    // declared below.
    infoAttr?.let {
        RTaddPropertyToAttribute(it, BackendService::info)
    }
    (try {
        RTfindAttribute(ServiceEntity::api)
    }
    catch (e: LinkFault) {
        throw linkFault3(e,
            callerClassId = 4392437416901159739L,
            selectorId = 2813688167882L)
    })?.let {
        RTaddPropertyToAttribute(it, BackendService::api)
    }
    (try {
        RTfindAttribute(ServiceEntity::legacyProvider)
    }
    catch (e: LinkFault) {
        throw linkFault4(e,
            callerClassId = 4392437416901159739L,
            selectorId = 2813688167882L)
    })?.let {
        RTaddPropertyToAttribute(it, BackendService::legacyProvider)
    }
    (try {
        RTfindAttribute(ServiceEntity::sourceOfTruth)
    }
    catch (e: LinkFault) {
        throw linkFault5(e,
            callerClassId = 4392437416901159739L,
            selectorId = 2813688167882L)
    })?.let {
        RTaddPropertyToAttribute(it, BackendService::sourceOfTruth)
    }
    (try {
        RTfindAttribute(DurableEntity::uid)
    }
    catch (e: LinkFault) {
        throw linkFault6(e,
            callerClassId = 4392437416901159739L,
            selectorId = 2813688167882L)
    })?.let {
        RTaddPropertyToAttribute(it, BackendService::uid)
    }
    
    // Only the seventh of the eight flags passed to RTSchemaConstructor is true.
    RTdeclareAttribute(BackendService::info,
                                      //@formatter:off
      "fleet.common.BackendService/info",
                                      //@formatter:on
      RTSchemaConstructor(false, false, false, false, false, false, true, false))
    
    
    // The schema lists uid first even though it is bound last; each !! throws NullPointerException
    // if that attribute cannot be found at this point.
    return BackendServiceGeneratedSchema(
      RTfindAttribute(DurableEntity::uid)!!,
      RTfindAttribute(ServiceEntity::api)!!,
      RTfindAttribute(ServiceEntity::legacyProvider)!!,
      RTfindAttribute(ServiceEntity::sourceOfTruth)!!,
      RTfindAttribute(BackendService::info)!!)
  }
  
  
  // Holds a lazily linked value, or the linkage error that linking failed with
  private class Lazy<T : Any>(
    val value: Any?,
    val error: LinkageError?) {
    /**
     * Rethrows the stored error if there is one, otherwise returns the value, so a cell made from
     * a failed link fails the same way on every read.
     */
    fun get(): Any? = error?.let { throw it } ?: value
    companion object {
      /**
       * Eight slots: 0 for the schema flag site, 1 for the bootstrap handle, 2 through 7 for
       * linkFault1 to linkFault6; a null slot means not yet linked.
       */
      val cells = AtomicReferenceArray<Lazy<Any>>(8)
      
      fun keep(
        index: Int,
        value: Any?,
        error: LinkageError?,
      ): Lazy<Any> {
        // Only the first cell stored in a slot is kept; a thread that loses the race drops its own
        // cell and gets the winner's from the get below, so all callers share one result.
        cells.compareAndSet(index, null, Lazy(value, error))
        return cells.get(index)
      }
      
      fun site(
        boot: MethodHandle,
        vararg args: Any?,
      ): Any? = try {
        // args are passed in order as lookup, name and method type, exactly as the bootstrap
        // receives them.
        val made = boot.invokeWithArguments(*args)
        if (made !is CallSite) throw ClassCastException()
        // The target must have exactly the MethodType given in args[2], for linkSchemaFlag (long,
        // long)int, so a site of any other shape is rejected before it is cached.
        if (made.target.type() != args[2]) throw WrongMethodTypeException()
        made
      }
      catch (error: Error) {
        throw error
      }
      catch (cause: Throwable) {
        // Errors pass unchanged; anything else, including the ClassCastException and
        // WrongMethodTypeException above, becomes a BootstrapMethodError, which is a LinkageError,
        // so callers cache it in the slot.
        throw BootstrapMethodError(cause)
      }
      
      fun constant(
        boot: MethodHandle,
        vararg args: Any?,
      ): Any? = try {
        if (boot.type().parameterCount() < 2 || boot.type().parameterType(0) != MethodHandles.Lookup::class.java) throw BootstrapMethodError()
        MethodHandles.identity(
          @Suppress("UNCHECKED_CAST")
          args[2] as Class<Any>,
        ).invoke(boot.invokeWithArguments(*args))
      }
      catch (error: Error) {
        throw error
      }
      catch (cause: Throwable) {
        throw BootstrapMethodError(cause)
      }
      
      /**
       * Turns a reflective lookup failure into a LinkageError: a cause that already is one is
       * returned as is; IllegalAccessException, NoSuchMethodException and NoSuchFieldException map
       * to the matching Error, and any other kind maps to IncompatibleClassChangeError.
       */
      fun failure(error: ReflectiveOperationException): LinkageError {
        (error.cause as? LinkageError)?.let { return it }
        var linkageError: LinkageError = IncompatibleClassChangeError(
          error.message,
        )
        if (error is IllegalAccessException) linkageError = IllegalAccessError(
          error.message,
        )
        if (error is NoSuchMethodException) linkageError = NoSuchMethodError(
          error.message,
        )
        if (error is NoSuchFieldException) linkageError = NoSuchFieldError(
          error.message,
        )
        // The new error's cause is the exception's own cause when present, else the exception
        // itself, so the reflective detail stays in the chain.
        linkageError.initCause(error.cause ?: error)
        return linkageError
      }
      
      /**
       * Rethrows error unchanged: the cast to T is erased and checks nothing, and the
       * RuntimeException return type only lets callers write throw before the call.
       */
      @Suppress("UNCHECKED_CAST")
      fun <T : Throwable> pass(error: Throwable): RuntimeException {
        throw error as T
      }
    }
  }
  
  private fun identity(value: LinkFault): LinkFault = value
  
  /**
   * Links slot 0 on first use, then calls its target with the two ids and returns the Int it
   * yields.
   */
  private fun linkSchemaFlag(
    callerClassId: Long,
    selectorId: Long,
  ): Int {
    // A LinkageError from bootHandle, including one already cached in slot 1, is caught here and
    // stored in slot 0 as well.
    val cache = Lazy.cells.get(0) ?: try {
      Lazy.keep(0, Lazy.site(
        bootHandle(), MethodHandles.lookup(),
        "\u00c7",
        MethodType.methodType(Int::class.javaPrimitiveType!!,
          Long::class.javaPrimitiveType!!, Long::class.javaPrimitiveType!!),
      ), null)
    }
    catch (error: LinkageError) {
      Lazy.keep(0, null, error)
    }
    try {
      // Anything the target or the cached cell throws is rethrown as is through pass, checked
      // exceptions included.
      @Suppress("UNCHECKED_CAST")
      return ((cache.get() as CallSite).target.invoke(callerClassId, selectorId) as Int)
    }
    catch (error: Throwable) {
      throw Lazy.pass<Nothing>(error)
    }
  }
  
  /**
   * Finds the static method a on DocumentBootstrap with the bootstrap shape (Lookup, String,
   * MethodType) returning CallSite, and caches the handle in slot 1 for every site to share.
   */
  private fun bootHandle(): MethodHandle {
    val cache = Lazy.cells.get(1) ?: try {
      Lazy.keep(1, MethodHandles.lookup().findStatic(
        DocumentBootstrap::class.java,
        "a",
        MethodType.methodType(CallSite::class.java,
          MethodHandles.Lookup::class.java, String::class.java, MethodType::class.java),
      ), null)
    }
    catch (error: ReflectiveOperationException) {
      // Reflective failures are first turned into a LinkageError, since a cell's error must be of
      // that type.
      Lazy.keep(1, null, Lazy.failure(error))
    }
    catch (error: LinkageError) {
      Lazy.keep(1, null, error)
    }
    @Suppress("UNCHECKED_CAST")
    return cache.get() as MethodHandle
  }
  
  /**
   * Builds a LinkFault from the caught error and the two ids through the site in slot 2, of shape
   * (Object, long, long)LinkFault; the fault is returned, and the caller throws it.
   */
  private fun linkFault1(
    error: Any,
    callerClassId: Long,
    selectorId: Long,
  ): LinkFault {
    // Slot 2 is linked the first time a fault needs replacing; a bootHandle failure here is cached
    // in slot 2 too.
    val cache = Lazy.cells.get(2) ?: try {
      val boot = bootHandle()
      val lookup = MethodHandles.lookup()
      Lazy.keep(2, Lazy.site(
        boot, lookup,
        "\u00c7",
        MethodType.methodType(LinkFault::class.java,
          Any::class.java,
          Long::class.javaPrimitiveType!!, Long::class.javaPrimitiveType!!),
      ), null)
    }
    catch (error: LinkageError) {
      Lazy.keep(2, null, error)
    }
    try {
      @Suppress("UNCHECKED_CAST")
      return ((cache.get() as CallSite).target.invoke(error, callerClassId, selectorId) as LinkFault)
    }
    catch (error: Throwable) {
      throw Lazy.pass<Nothing>(error)
    }
  }
  
  /**
   * Same as linkFault1 but with slot 3; it is called only when linkFault1's own call throws
   * LinkFault.
   */
  private fun linkFault2(
    error: Any,
    callerClassId: Long,
    selectorId: Long,
  ): LinkFault {
    val cache = Lazy.cells.get(3) ?: try {
      val boot = bootHandle()
      val lookup = MethodHandles.lookup()
      Lazy.keep(3, Lazy.site(
        boot, lookup,
        "\u00c7",
        MethodType.methodType(LinkFault::class.java,
          Any::class.java,
          Long::class.javaPrimitiveType!!, Long::class.javaPrimitiveType!!),
      ), null)
    }
    catch (error: LinkageError) {
      Lazy.keep(3, null, error)
    }
    try {
      @Suppress("UNCHECKED_CAST")
      return ((cache.get() as CallSite).target.invoke(error, callerClassId, selectorId) as LinkFault)
    }
    catch (error: Throwable) {
      throw Lazy.pass<Nothing>(error)
    }
  }
  
  /**
   * Same pattern with slot 4, for a failed api lookup; a separate slot lets each site be bound and
   * cached on its own.
   */
  private fun linkFault3(
    error: Any,
    callerClassId: Long,
    selectorId: Long,
  ): LinkFault {
    val cache = Lazy.cells.get(4) ?: try {
      val boot = bootHandle()
      val lookup = MethodHandles.lookup()
      Lazy.keep(4, Lazy.site(
        boot, lookup,
        "\u00c7",
        MethodType.methodType(LinkFault::class.java,
          Any::class.java,
          Long::class.javaPrimitiveType!!, Long::class.javaPrimitiveType!!),
      ), null)
    }
    catch (error: LinkageError) {
      Lazy.keep(4, null, error)
    }
    try {
      @Suppress("UNCHECKED_CAST")
      return ((cache.get() as CallSite).target.invoke(error, callerClassId, selectorId) as LinkFault)
    }
    catch (error: Throwable) {
      throw Lazy.pass<Nothing>(error)
    }
  }
  
  /**
   * Same pattern with slot 5, for a failed legacyProvider lookup.
   */
  private fun linkFault4(
    error: Any,
    callerClassId: Long,
    selectorId: Long,
  ): LinkFault {
    val cache = Lazy.cells.get(5) ?: try {
      val boot = bootHandle()
      val lookup = MethodHandles.lookup()
      Lazy.keep(5, Lazy.site(
        boot, lookup,
        "\u00c7",
        MethodType.methodType(LinkFault::class.java,
          Any::class.java,
          Long::class.javaPrimitiveType!!, Long::class.javaPrimitiveType!!),
      ), null)
    }
    catch (error: LinkageError) {
      Lazy.keep(5, null, error)
    }
    try {
      @Suppress("UNCHECKED_CAST")
      return ((cache.get() as CallSite).target.invoke(error, callerClassId, selectorId) as LinkFault)
    }
    catch (error: Throwable) {
      throw Lazy.pass<Nothing>(error)
    }
  }
  
  /**
   * Same pattern with slot 6, for a failed sourceOfTruth lookup.
   */
  private fun linkFault5(
    error: Any,
    callerClassId: Long,
    selectorId: Long,
  ): LinkFault {
    val cache = Lazy.cells.get(6) ?: try {
      val boot = bootHandle()
      val lookup = MethodHandles.lookup()
      Lazy.keep(6, Lazy.site(
        boot, lookup,
        "\u00c7",
        MethodType.methodType(LinkFault::class.java,
          Any::class.java,
          Long::class.javaPrimitiveType!!, Long::class.javaPrimitiveType!!),
      ), null)
    }
    catch (error: LinkageError) {
      Lazy.keep(6, null, error)
    }
    try {
      @Suppress("UNCHECKED_CAST")
      return ((cache.get() as CallSite).target.invoke(error, callerClassId, selectorId) as LinkFault)
    }
    catch (error: Throwable) {
      throw Lazy.pass<Nothing>(error)
    }
  }
  
  /**
   * Same pattern with slot 7, for a failed uid lookup.
   */
  private fun linkFault6(
    error: Any,
    callerClassId: Long,
    selectorId: Long,
  ): LinkFault {
    val cache = Lazy.cells.get(7) ?: try {
      val boot = bootHandle()
      val lookup = MethodHandles.lookup()
      Lazy.keep(7, Lazy.site(
        boot, lookup,
        "\u00c7",
        MethodType.methodType(LinkFault::class.java,
          Any::class.java,
          Long::class.javaPrimitiveType!!, Long::class.javaPrimitiveType!!),
      ), null)
    }
    catch (error: LinkageError) {
      Lazy.keep(7, null, error)
    }
    try {
      @Suppress("UNCHECKED_CAST")
      return ((cache.get() as CallSite).target.invoke(error, callerClassId, selectorId) as LinkFault)
    }
    catch (error: Throwable) {
      throw Lazy.pass<Nothing>(error)
    }
  }
}
