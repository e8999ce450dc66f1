/*
 * Registers the SharedDaemonSettings schema with a rhizomedb SchemaBuilder. It first lists the
 * entity's superclasses, then binds each Kotlin property to its attribute when a lookup finds one.
 * Next it declares the seven attributes owned by this entity, each with its storage flags. Finally
 * it looks every attribute up again and packs their ids into the factory returned to the builder.
 * The uid attribute comes from DurableEntity and is only bound here, never declared.
 */
package fleet.common.code.daemon

import com.jetbrains.rhizomedb.LegacyEntity
import com.jetbrains.rhizomedb.impl.EntityFactory
import com.jetbrains.rhizomedb.impl.RTaddPropertyToAttribute
import com.jetbrains.rhizomedb.impl.RTdeclareAttribute
import com.jetbrains.rhizomedb.impl.RTfindAttribute
import com.jetbrains.rhizomedb.impl.RTSchemaConstructor
import com.jetbrains.rhizomedb.impl.RTsuperclass
import com.jetbrains.rhizomedb.impl.SchemaBuilder
import com.jetbrains.rhizomedb.impl.SchemaRegistrar

import fleet.kernel.DurableEntity
import fleet.kernel.SharedEntity

/**
 * A singleton object, so one registrar instance serves every schema build; registerSchema is an
 * extension on SchemaBuilder and can only run with a builder as its receiver.
 */
public object SharedDaemonSettingsGeneratedRegistrar : SchemaRegistrar {
  override fun SchemaBuilder.registerSchema(): EntityFactory {
    // Four superclasses are registered, in this order, before any attribute lookup, binding or
    // declaration takes place.
    RTsuperclass(LegacyEntity::class)
    RTsuperclass(DurableEntity::class)
    RTsuperclass(SharedEntity::class)
    RTsuperclass(SharedDaemonSettings::class)
    // Each lookup may yield null, and ?.let then skips the binding instead of failing. These
    // bindings run before the declarations further down in this method, so a binding may only take
    // effect for an attribute the builder already knows at this point.
    RTfindAttribute(SharedDaemonSettings::owner)?.let { attribute ->
      RTaddPropertyToAttribute(
        attribute = attribute,
        property = SharedDaemonSettings::owner,
      )
    }
    RTfindAttribute(SharedDaemonSettings::document)?.let { attribute ->
      RTaddPropertyToAttribute(
        attribute = attribute,
        property = SharedDaemonSettings::document,
      )
    }
    RTfindAttribute(SharedDaemonSettings::enableUsages)?.let { attribute ->
      RTaddPropertyToAttribute(
        attribute = attribute,
        property = SharedDaemonSettings::enableUsages,
      )
    }
    RTfindAttribute(SharedDaemonSettings::enableSub)?.let { attribute ->
      RTaddPropertyToAttribute(
        attribute = attribute,
        property = SharedDaemonSettings::enableSub,
      )
    }
    RTfindAttribute(SharedDaemonSettings::enableRun)?.let { attribute ->
      RTaddPropertyToAttribute(
        attribute = attribute,
        property = SharedDaemonSettings::enableRun,
      )
    }
    RTfindAttribute(SharedDaemonSettings::enableSuper)?.let { attribute ->
      RTaddPropertyToAttribute(
        attribute = attribute,
        property = SharedDaemonSettings::enableSuper,
      )
    }
    RTfindAttribute(SharedDaemonSettings::enableHints)?.let { attribute ->
      RTaddPropertyToAttribute(
        attribute = attribute,
        property = SharedDaemonSettings::enableHints,
      )
    }
    // The attribute is found through the inherited DurableEntity::uid but bound to
    // SharedDaemonSettings::uid, so both property references end up on one attribute.
    RTfindAttribute(DurableEntity::uid)?.let { attribute ->
      RTaddPropertyToAttribute(
        attribute = attribute,
        property = SharedDaemonSettings::uid,
      )
    }
    // Names follow the pattern qualified class name, slash, property. Document and owner are the
    // only two declared with isComponent and carried set to true. All seven declarations are
    // derived and set false for cascadeDelete, isRef, isIndexed, isUnique and isRequired.
    RTdeclareAttribute(
      k = SharedDaemonSettings::document,
      name = "fleet.common.code.daemon.SharedDaemonSettings/document",
      ctor = RTSchemaConstructor(
        cascadeDelete = false,
        isComponent = true,
        isRef = false,
        isIndexed = false,
        isUnique = false,
        carried = true,
        derived = true,
        isRequired = false,
      )
    )
    // All five enable flags are declared with identical settings; they differ from document and
    // owner only in being neither component nor carried.
    RTdeclareAttribute(
      k = SharedDaemonSettings::enableHints,
      name = "fleet.common.code.daemon.SharedDaemonSettings/enableHints",
      ctor = RTSchemaConstructor(
        cascadeDelete = false,
        isComponent = false,
        isRef = false,
        isIndexed = false,
        isUnique = false,
        carried = false,
        derived = true,
        isRequired = false,
      )
    )
    RTdeclareAttribute(
      k = SharedDaemonSettings::enableRun,
      name = "fleet.common.code.daemon.SharedDaemonSettings/enableRun",
      ctor = RTSchemaConstructor(
        cascadeDelete = false,
        isComponent = false,
        isRef = false,
        isIndexed = false,
        isUnique = false,
        carried = false,
        derived = true,
        isRequired = false,
      )
    )
    RTdeclareAttribute(
      k = SharedDaemonSettings::enableSub,
      name = "fleet.common.code.daemon.SharedDaemonSettings/enableSub",
      ctor = RTSchemaConstructor(
        cascadeDelete = false,
        isComponent = false,
        isRef = false,
        isIndexed = false,
        isUnique = false,
        carried = false,
        derived = true,
        isRequired = false,
      )
    )
    RTdeclareAttribute(
      k = SharedDaemonSettings::enableSuper,
      name = "fleet.common.code.daemon.SharedDaemonSettings/enableSuper",
      ctor = RTSchemaConstructor(
        cascadeDelete = false,
        isComponent = false,
        isRef = false,
        isIndexed = false,
        isUnique = false,
        carried = false,
        derived = true,
        isRequired = false,
      )
    )
    RTdeclareAttribute(
      k = SharedDaemonSettings::enableUsages,
      name = "fleet.common.code.daemon.SharedDaemonSettings/enableUsages",
      ctor = RTSchemaConstructor(
        cascadeDelete = false,
        isComponent = false,
        isRef = false,
        isIndexed = false,
        isUnique = false,
        carried = false,
        derived = true,
        isRequired = false,
      )
    )
    RTdeclareAttribute(
      k = SharedDaemonSettings::owner,
      name = "fleet.common.code.daemon.SharedDaemonSettings/owner",
      ctor = RTSchemaConstructor(
        cascadeDelete = false,
        isComponent = true,
        isRef = false,
        isIndexed = false,
        isUnique = false,
        carried = true,
        derived = true,
        isRequired = false,
      )
    )
    // Every attribute is looked up again and converted with toLong. Because of !!, any lookup that
    // returns null here throws a NullPointerException, so all eight attributes, including the
    // inherited uid, must exist by now. Arguments are passed by name, so their order need not
    // match the declarations above.
    return SharedDaemonSettingsGeneratedSchema(
      uidAttr = RTfindAttribute(DurableEntity::uid)!!.toLong(),
      documentAttr = RTfindAttribute(SharedDaemonSettings::document)!!.toLong(),
      enableHintsAttr = RTfindAttribute(SharedDaemonSettings::enableHints)!!.toLong(),
      enableRunAttr = RTfindAttribute(SharedDaemonSettings::enableRun)!!.toLong(),
      enableSubAttr = RTfindAttribute(SharedDaemonSettings::enableSub)!!.toLong(),
      enableSuperAttr = RTfindAttribute(SharedDaemonSettings::enableSuper)!!.toLong(),
      enableUsagesAttr = RTfindAttribute(SharedDaemonSettings::enableUsages)!!.toLong(),
      ownerAttr = RTfindAttribute(SharedDaemonSettings::owner)!!.toLong(),
    )
  }
}
