/*
 * Registers the FsService entity schema with a SchemaBuilder. It records the entity's
 * superclasses, attaches each inherited and own property to an attribute id when a lookup finds
 * one, declares FsService's four own attributes, and returns a FsServiceGeneratedSchema built from
 * ten resolved attribute ids. Helper calls go through method-handle call sites that are
 * bootstrapped lazily via DocumentBootstrap and cached in a fifteen-slot Linkage table, one slot
 * per helper. An integer from one of these calls decides whether userHome is looked up early and
 * whether a closing index/advance pair runs. A LinkFault from any lookup is converted into a new
 * fault by a per-attribute call site and rethrown.
 */
package fleet.common

import com.jetbrains.fleet.rpc.errors.LinkFault
import com.jetbrains.rhizomedb.LegacyEntity
import com.jetbrains.rhizomedb.impl.EntityFactory
import com.jetbrains.rhizomedb.impl.RTaddPropertyToAttribute
import com.jetbrains.rhizomedb.impl.RTdeclareAttribute
import com.jetbrains.rhizomedb.impl.RTfindAttribute
import com.jetbrains.rhizomedb.impl.RTSchemaConstructor
import com.jetbrains.rhizomedb.impl.RTsuperclass
import com.jetbrains.rhizomedb.impl.SchemaBuilder
import com.jetbrains.rhizomedb.impl.SchemaRegistrar
import fleet.common.document.DocumentBootstrap
import fleet.common.topology.HostServiceEntity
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

/**
 * Holds no state of its own besides the shared Linkage cache, so a repeated registerSchema call
 * reuses whatever call sites or errors the first call cached.
 */
public object FsServiceGeneratedRegistrar : SchemaRegistrar {
  /**
   * Order matters here: superclasses are recorded first, then properties are attached to any
   * attributes the lookups already find, then the own attributes are declared, and only after that
   * are all ten ids required for the factory.
   */
  override fun SchemaBuilder.registerSchema(): EntityFactory {
    // The same seed is the last argument of every call-site invocation in this method, so all of
    // them receive one shared value.
    val linkSeed = 23405196574496L
    // Bootstrapped on the first call and cached in slot 0; its result is only ever compared with
    // zero, here and again at the end of the method.
    val linkIterator = linkSchemaIndex(9093436487966015058L, linkSeed)
    // Superclasses are recorded before any attribute lookup takes place.
    RTsuperclass(LegacyEntity::class)
    RTsuperclass(DurableEntity::class)
    run {
      val attrId0: Int? = try {
        // These superclass registrations sit inside the try, so a LinkFault thrown by any of them
        // takes the same userHome fault path as the lookup below.
        RTsuperclass(SharedEntity::class)
        RTsuperclass(ResolvableApiEntity::class)
        RTsuperclass(ServiceEntity::class)
        RTsuperclass(HostServiceEntity::class)
        RTsuperclass(FsService::class)
        // userHome is only looked up when the link state is non-zero
        if (linkIterator == 0) null else RTfindAttribute(FsService::userHome)
      } catch (fault: LinkFault) {
        // The fault built by linkUserHomeFault is thrown inside this inner try, so the next catch
        // always takes it and replaces it with the one from relinkUserHomeFault; callers see only
        // that second fault unless one of the calls throws something other than a LinkFault.
        try {
          throw linkUserHomeFault(fault, 9093508294619859875L, linkSeed)
        } catch (refault: LinkFault) {
          throw relinkUserHomeFault(refault, 9093508294619859875L, linkSeed)
        }
      }
      // A null id, including the case where the lookup was skipped, leaves the property unattached
      // in this block.
      if (attrId0 != null) {
        RTaddPropertyToAttribute(attrId0, FsService::userHome)
      }
    }
    // Each following block repeats one pattern: look up an attribute, convert a LinkFault through
    // that attribute's own call site, and attach the property only if an id came back.
    run {
      val attrId0: Int? = try {
        RTfindAttribute(FsService::roots)
      } catch (fault: LinkFault) {
        throw linkRootsFault(fault, 9093508294619859875L, linkSeed)
      }
      if (attrId0 != null) {
        RTaddPropertyToAttribute(attrId0, FsService::roots)
      }
    }
    run {
      val attrId0: Int? = try {
        RTfindAttribute(FsService::hostName)
      } catch (fault: LinkFault) {
        throw linkHostNameFault(fault, 9093508294619859875L, linkSeed)
      }
      if (attrId0 != null) {
        RTaddPropertyToAttribute(attrId0, FsService::hostName)
      }
    }
    run {
      val attrId0: Int? = try {
        RTfindAttribute(FsService::caseSensitivity)
      } catch (fault: LinkFault) {
        throw linkCaseSensitivityFault(fault, 9093508294619859875L, linkSeed)
      }
      if (attrId0 != null) {
        RTaddPropertyToAttribute(attrId0, FsService::caseSensitivity)
      }
    }
    // Inherited attributes are found through the declaring type's property but attached under the
    // FsService property, so both references map to one id.
    run {
      val attrId0: Int? = try {
        RTfindAttribute(HostServiceEntity::servingHost)
      } catch (fault: LinkFault) {
        throw linkServingHostFault(fault, 9093508294619859875L, linkSeed)
      }
      if (attrId0 != null) {
        RTaddPropertyToAttribute(attrId0, FsService::servingHost)
      }
    }
    run {
      val attrId0: Int? = try {
        RTfindAttribute(HostServiceEntity::os)
      } catch (fault: LinkFault) {
        throw linkOsFault(fault, 9093508294619859875L, linkSeed)
      }
      if (attrId0 != null) {
        RTaddPropertyToAttribute(attrId0, FsService::os)
      }
    }
    run {
      val attrId0: Int? = try {
        RTfindAttribute(ServiceEntity::api)
      } catch (fault: LinkFault) {
        throw linkApiFault(fault, 9093508294619859875L, linkSeed)
      }
      if (attrId0 != null) {
        RTaddPropertyToAttribute(attrId0, FsService::api)
      }
    }
    run {
      val attrId0: Int? = try {
        RTfindAttribute(ServiceEntity::legacyProvider)
      } catch (fault: LinkFault) {
        throw linkLegacyProviderFault(fault, 9093508294619859875L, linkSeed)
      }
      if (attrId0 != null) {
        RTaddPropertyToAttribute(attrId0, FsService::legacyProvider)
      }
    }
    run {
      val attrId0: Int? = try {
        RTfindAttribute(ServiceEntity::sourceOfTruth)
      } catch (fault: LinkFault) {
        throw linkSourceOfTruthFault(fault, 9093508294619859875L, linkSeed)
      }
      if (attrId0 != null) {
        RTaddPropertyToAttribute(attrId0, FsService::sourceOfTruth)
      }
    }
    run {
      val attrId0: Int? = try {
        RTfindAttribute(DurableEntity::uid)
      } catch (fault: LinkFault) {
        throw linkUidFault(fault, 9093508294619859875L, linkSeed)
      }
      if (attrId0 != null) {
        RTaddPropertyToAttribute(attrId0, FsService::uid)
      }
    }
    // Declaration comes after the lookups above, so the earlier blocks for these four properties
    // can only attach them when the builder already resolves them.
    RTdeclareAttribute(FsService::caseSensitivity, "fleet.common.FsService/caseSensitivity",
        RTSchemaConstructor(false, false, false, false, false, false, true, false))
    RTdeclareAttribute(FsService::hostName, "fleet.common.FsService/hostName",
        RTSchemaConstructor(false, false, false, false, false, false, true, false))
    RTdeclareAttribute(FsService::roots, "fleet.common.FsService/roots",
        RTSchemaConstructor(false, false, false, false, false, false, true, false))
    // userHome differs from the other three declarations only in the seventh constructor flag.
    RTdeclareAttribute(FsService::userHome, "fleet.common.FsService/userHome",
        RTSchemaConstructor(false, false, false, false, false, false, false, false))
    // Argument order is fixed: uid, the three ServiceEntity attributes, the two HostServiceEntity
    // attributes, then caseSensitivity, hostName, roots and userHome. Any lookup that yields null
    // throws NullPointerException here, and no factory is returned.
    val entityFactory: EntityFactory = FsServiceGeneratedSchema(RTfindAttribute(DurableEntity::uid)!!,
        RTfindAttribute(ServiceEntity::api)!!,
        RTfindAttribute(ServiceEntity::legacyProvider)!!,
        RTfindAttribute(ServiceEntity::sourceOfTruth)!!,
        RTfindAttribute(HostServiceEntity::os)!!,
        RTfindAttribute(HostServiceEntity::servingHost)!!,
        RTfindAttribute(FsService::caseSensitivity)!!,
        RTfindAttribute(FsService::hostName)!!,
        RTfindAttribute(FsService::roots)!!,
        RTfindAttribute(FsService::userHome)!!)
    // Runs only in the case that skipped the early userHome lookup. The index from slot 13 is
    // passed on plus one, so an index of 4 reaches linkAdvance as 5.
    if (linkIterator == 0) {
      val linkIteratorIndex = linkIndex(9211999350434921420L, linkSeed)
      linkAdvance(linkIteratorIndex + 1, 9208729512150143528L, linkSeed)
    }
    return entityFactory
  }

  private fun passThrough(fault: LinkFault): LinkFault {
    return fault
  }

  /**
   * On first use, slot 0 is filled by invoking the bootstrap handle with this object's lookup, a
   * fixed name and the (long, long) -> int type, and the resulting call site is cached. A
   * LinkageError is cached instead of a site, so every later call rethrows that same error rather
   * than retrying.
   */
  private fun linkSchemaIndex(left: Long, right: Long): Int {
    val linked = Linkage.cells.get(0) ?: run {
      try {
        Linkage.store(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u00c7", indexType()),
            null)
      } catch (error: LinkageError) {
        Linkage.store(0, null, error)
      }
    }
    try {
      // invokeExact needs an exact type match; Linkage.site has already checked the target type
      // against indexType.
      return (linked.get() as CallSite).target.invokeExact(left, right) as Int
    } catch (thrown: Throwable) {
      // Any throwable, checked or not, leaves unchanged through pass instead of being wrapped.
      throw Linkage.pass(thrown)
    }
  }

  /**
   * Slot 1 holds the static method a of DocumentBootstrap with the bootstrap shape from
   * bootstrapType. Reflective failures are converted to LinkageErrors by failure so they can be
   * cached like the other errors.
   */
  private fun bootstrapHandle(): MethodHandle {
    val linked = Linkage.cells.get(1) ?: run {
      try {
        Linkage.store(1, MethodHandles.lookup().findStatic(DocumentBootstrap::class.java, "a",
            bootstrapType()), null)
      } catch (error: ReflectiveOperationException) {
        Linkage.store(1, null, Linkage.failure(error))
      } catch (error: LinkageError) {
        Linkage.store(1, null, error)
      }
    }
    // Throws the cached error if the lookup failed, so every helper that needs the handle fails
    // with that same error.
    return linked.get() as MethodHandle
  }

  /**
   * (Lookup, String, MethodType) -> CallSite, the parameter shape that Linkage.site supplies when
   * it invokes the bootstrap handle.
   */
  private fun bootstrapType(): MethodType {
    val parameters = arrayOf<Class<*>>(MethodHandles.Lookup::class.java, String::class.java,
        MethodType::class.java)
    return MethodType.methodType(CallSite::class.java, parameters)
  }

  /**
   * Shared by slots 0 and 13.
   */
  private fun indexType(): MethodType {
    val parameters = arrayOf<Class<*>>(java.lang.Long.TYPE, java.lang.Long.TYPE)
    return MethodType.methodType(Integer.TYPE, parameters)
  }

  /**
   * Slot 2. Returns the fault produced by the call site rather than throwing it, and leaves the
   * throw to the caller.
   */
  private fun linkUserHomeFault(
    linkException: Any?,
    left: Long,
    right: Long,
  ): LinkFault {
    val linked = Linkage.cells.get(2) ?: run {
      try {
        Linkage.store(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u00c7", faultType()),
            null)
      } catch (error: LinkageError) {
        Linkage.store(2, null, error)
      }
    }
    try {
      return (linked.get() as CallSite).target.invokeExact(linkException, left, right) as LinkFault
    } catch (thrown: Throwable) {
      throw Linkage.pass(thrown)
    }
  }

  /**
   * Used by every fault helper in slots 2 through 12; the first parameter is typed Any, so any
   * fault object can be passed.
   */
  private fun faultType(): MethodType {
    val parameters = arrayOf<Class<*>>(Any::class.java, java.lang.Long.TYPE, java.lang.Long.TYPE)
    return MethodType.methodType(LinkFault::class.java, parameters)
  }

  /**
   * Slot 3. Receives the fault that linkUserHomeFault produced and gets a call site bootstrapped
   * with the same arguments as slot 2, cached separately.
   */
  private fun relinkUserHomeFault(
    linkException: Any?,
    left: Long,
    right: Long,
  ): LinkFault {
    val linked = Linkage.cells.get(3) ?: run {
      try {
        Linkage.store(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u00c7", faultType()),
            null)
      } catch (error: LinkageError) {
        Linkage.store(3, null, error)
      }
    }
    try {
      return (linked.get() as CallSite).target.invokeExact(linkException, left, right) as LinkFault
    } catch (thrown: Throwable) {
      throw Linkage.pass(thrown)
    }
  }

  /**
   * Slots 4 through 12 each hold one attribute's fault call site. Each is bootstrapped with
   * arguments identical to slot 2 and cached in its own slot.
   */
  private fun linkRootsFault(
    linkException: Any?,
    left: Long,
    right: Long,
  ): LinkFault {
    val linked = Linkage.cells.get(4) ?: run {
      try {
        Linkage.store(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u00c7", faultType()),
            null)
      } catch (error: LinkageError) {
        Linkage.store(4, null, error)
      }
    }
    try {
      return (linked.get() as CallSite).target.invokeExact(linkException, left, right) as LinkFault
    } catch (thrown: Throwable) {
      throw Linkage.pass(thrown)
    }
  }

  private fun linkHostNameFault(
    linkException: Any?,
    left: Long,
    right: Long,
  ): LinkFault {
    val linked = Linkage.cells.get(5) ?: run {
      try {
        Linkage.store(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u00c7", faultType()),
            null)
      } catch (error: LinkageError) {
        Linkage.store(5, null, error)
      }
    }
    try {
      return (linked.get() as CallSite).target.invokeExact(linkException, left, right) as LinkFault
    } catch (thrown: Throwable) {
      throw Linkage.pass(thrown)
    }
  }

  private fun linkCaseSensitivityFault(
    linkException: Any?,
    left: Long,
    right: Long,
  ): LinkFault {
    val linked = Linkage.cells.get(6) ?: run {
      try {
        Linkage.store(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u00c7", faultType()),
            null)
      } catch (error: LinkageError) {
        Linkage.store(6, null, error)
      }
    }
    try {
      return (linked.get() as CallSite).target.invokeExact(linkException, left, right) as LinkFault
    } catch (thrown: Throwable) {
      throw Linkage.pass(thrown)
    }
  }

  private fun linkServingHostFault(
    linkException: Any?,
    left: Long,
    right: Long,
  ): LinkFault {
    val linked = Linkage.cells.get(7) ?: run {
      try {
        Linkage.store(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u00c7", faultType()),
            null)
      } catch (error: LinkageError) {
        Linkage.store(7, null, error)
      }
    }
    try {
      return (linked.get() as CallSite).target.invokeExact(linkException, left, right) as LinkFault
    } catch (thrown: Throwable) {
      throw Linkage.pass(thrown)
    }
  }

  private fun linkOsFault(
    linkException: Any?,
    left: Long,
    right: Long,
  ): LinkFault {
    val linked = Linkage.cells.get(8) ?: run {
      try {
        Linkage.store(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u00c7", faultType()),
            null)
      } catch (error: LinkageError) {
        Linkage.store(8, null, error)
      }
    }
    try {
      return (linked.get() as CallSite).target.invokeExact(linkException, left, right) as LinkFault
    } catch (thrown: Throwable) {
      throw Linkage.pass(thrown)
    }
  }

  private fun linkApiFault(
    linkException: Any?,
    left: Long,
    right: Long,
  ): LinkFault {
    val linked = Linkage.cells.get(9) ?: run {
      try {
        Linkage.store(9, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u00c7", faultType()),
            null)
      } catch (error: LinkageError) {
        Linkage.store(9, null, error)
      }
    }
    try {
      return (linked.get() as CallSite).target.invokeExact(linkException, left, right) as LinkFault
    } catch (thrown: Throwable) {
      throw Linkage.pass(thrown)
    }
  }

  private fun linkLegacyProviderFault(
    linkException: Any?,
    left: Long,
    right: Long,
  ): LinkFault {
    val linked = Linkage.cells.get(10) ?: run {
      try {
        Linkage.store(10, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u00c7", faultType()),
            null)
      } catch (error: LinkageError) {
        Linkage.store(10, null, error)
      }
    }
    try {
      return (linked.get() as CallSite).target.invokeExact(linkException, left, right) as LinkFault
    } catch (thrown: Throwable) {
      throw Linkage.pass(thrown)
    }
  }

  private fun linkSourceOfTruthFault(
    linkException: Any?,
    left: Long,
    right: Long,
  ): LinkFault {
    val linked = Linkage.cells.get(11) ?: run {
      try {
        Linkage.store(11, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u00c7", faultType()),
            null)
      } catch (error: LinkageError) {
        Linkage.store(11, null, error)
      }
    }
    try {
      return (linked.get() as CallSite).target.invokeExact(linkException, left, right) as LinkFault
    } catch (thrown: Throwable) {
      throw Linkage.pass(thrown)
    }
  }

  private fun linkUidFault(
    linkException: Any?,
    left: Long,
    right: Long,
  ): LinkFault {
    val linked = Linkage.cells.get(12) ?: run {
      try {
        Linkage.store(12, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u00c7", faultType()),
            null)
      } catch (error: LinkageError) {
        Linkage.store(12, null, error)
      }
    }
    try {
      return (linked.get() as CallSite).target.invokeExact(linkException, left, right) as LinkFault
    } catch (thrown: Throwable) {
      throw Linkage.pass(thrown)
    }
  }

  /**
   * Slot 13, with the same shape and caching as linkSchemaIndex.
   */
  private fun linkIndex(left: Long, right: Long): Int {
    val linked = Linkage.cells.get(13) ?: run {
      try {
        Linkage.store(13, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u00c7", indexType()),
            null)
      } catch (error: LinkageError) {
        Linkage.store(13, null, error)
      }
    }
    try {
      return (linked.get() as CallSite).target.invokeExact(left, right) as Int
    } catch (thrown: Throwable) {
      throw Linkage.pass(thrown)
    }
  }

  /**
   * Slot 14. The call site returns void, so nothing comes back; only its effects or a throw reach
   * the caller.
   */
  private fun linkAdvance(
    left: Int,
    right: Long,
    extra: Long,
  ) {
    val linked = Linkage.cells.get(14) ?: run {
      try {
        Linkage.store(14, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u00c7", advanceType()),
            null)
      } catch (error: LinkageError) {
        Linkage.store(14, null, error)
      }
    }
    try {
      (linked.get() as CallSite).target.invokeExact(left, right, extra)
    } catch (thrown: Throwable) {
      throw Linkage.pass(thrown)
    }
  }

  /**
   * (int, long, long) -> void, matching linkAdvance's parameters.
   */
  private fun advanceType(): MethodType {
    val parameters = arrayOf<Class<*>>(Integer.TYPE, java.lang.Long.TYPE, java.lang.Long.TYPE)
    return MethodType.methodType(Void.TYPE, parameters)
  }

  // Caches each lazily bootstrapped call site or handle, or the linkage error met on the first attempt
  private class Linkage private constructor(private val value: Any?,
      private val error: LinkageError?) {
    /**
     * Rethrows the cached error on every call, so a failed bootstrap is never retried.
     */
    fun get(): Any? {
      val state = error
      if (state != null) throw state
      return value
    }

    companion object {
      /**
       * One slot per helper, 0 through 14; a null slot means linking has not yet been attempted.
       */
      val cells: AtomicReferenceArray<Linkage> = AtomicReferenceArray(15)

      /**
       * compareAndSet from null means the first Linkage stored wins. A thread that loses the race
       * gets the winner back, so all callers of a slot share one value or one error.
       */
      fun store(
        slot: Int,
        value: Any?,
        error: LinkageError?,
      ): Linkage {
        cells.compareAndSet(slot, null, Linkage(value, error))
        return cells.get(slot)
      }

      /**
       * The args are the lookup, the name and the expected MethodType, so args[2] is the type the
       * target must have, as checked below.
       */
      fun site(
        bootstrap: MethodHandle,
        vararg args: Any?,
      ): Any {
        try {
          val result = bootstrap.invokeWithArguments(*args)
          if (result !is CallSite) throw ClassCastException()
          if (result.target.type() != args[2]) throw WrongMethodTypeException()
          return result
        } catch (error: Error) {
          throw error
        } catch (thrown: Throwable) {
          throw BootstrapMethodError(thrown)
        }
      }

      @Suppress("UNUSED")
      fun constant(
        bootstrap: MethodHandle,
        vararg args: Any?,
      ): Any? {
        try {
          if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) !== MethodHandles.Lookup::class.java) throw BootstrapMethodError()
          return MethodHandles.identity(args[2] as Class<*>).invoke(bootstrap.invokeWithArguments(*args))
        } catch (error: Error) {
          throw error
        } catch (thrown: Throwable) {
          throw BootstrapMethodError(thrown)
        }
      }

      /**
       * Example: a NoSuchMethodException without a cause becomes a NoSuchMethodError whose cause
       * is that exception. An exception whose cause is already a LinkageError yields that cause
       * directly.
       */
      fun failure(thrown: ReflectiveOperationException): LinkageError {
        val cause = thrown.cause
        if (cause is LinkageError) return cause
        var result: LinkageError = IncompatibleClassChangeError(thrown.message)
        if (thrown is IllegalAccessException) result = IllegalAccessError(thrown.message)
        if (thrown is NoSuchMethodException) result = NoSuchMethodError(thrown.message)
        if (thrown is NoSuchFieldException) result = NoSuchFieldError(thrown.message)
        return result.initCause(thrown.cause ?: thrown) as LinkageError
      }

      /**
       * Declared to return T but always throws. The unchecked cast lets a checked exception pass
       * through Kotlin callers without wrapping, and the throw written around each call is never
       * reached.
       */
      @Suppress("UNCHECKED_CAST")
      fun <T : Throwable> pass(thrown: Throwable): T = throw thrown as T
    }
  }
}
