/*
 * Builds the schema for DebugStackFrameEntity and returns the factory that makes its entities.
 * registerSchema first names the entity's supertypes. It then binds this type's properties to
 * attributes it can already find, and declares the five attributes DebugStackFrameEntity owns.
 * Finally it collects the id of every attribute into a DebugStackFrameEntityGeneratedSchema, and
 * those are the ids DebugStackFrameEntityGeneratedImpl later reads and writes through.
 */
package fleet.common.debug

import com.jetbrains.rhizomedb.LegacyEntity
import com.jetbrains.rhizomedb.impl.EntityFactory
import com.jetbrains.rhizomedb.impl.RTSchemaConstructor
import com.jetbrains.rhizomedb.impl.RTaddPropertyToAttribute
import com.jetbrains.rhizomedb.impl.RTdeclareAttribute_fnNvajE
import com.jetbrains.rhizomedb.impl.RTfindAttribute
import com.jetbrains.rhizomedb.impl.RTsuperclass
import com.jetbrains.rhizomedb.impl.SchemaBuilder
import com.jetbrains.rhizomedb.impl.SchemaRegistrar

import fleet.kernel.DurableEntity
import fleet.kernel.SharedEntity

public object DebugStackFrameEntityGeneratedRegistrar : SchemaRegistrar {
  public override fun SchemaBuilder.registerSchema(): EntityFactory {
    // Supertypes are named from the most general one down to DebugStackFrameEntity itself. The
    // later lookups by DurableEntity, DebugEntity and DebugValueEntity properties refer to
    // attributes of these supertypes.
    RTsuperclass(this, LegacyEntity::class)
    RTsuperclass(this, DurableEntity::class)
    RTsuperclass(this, SharedEntity::class)
    RTsuperclass(this, DebugEntity::class)
    RTsuperclass(this, DebugValueEntity::class)
    RTsuperclass(this, DebugStackFrameEntity::class)
    // A lookup that finds an attribute also attaches the matching DebugStackFrameEntity property
    // to it. A lookup that finds nothing skips the attach.
    RTfindAttribute(this, DebugStackFrameEntity::debugStackFrameId)?.let{
      RTaddPropertyToAttribute(this, it, DebugStackFrameEntity::debugStackFrameId)
    }
    RTfindAttribute(this, DebugStackFrameEntity::stack)?.let{
      RTaddPropertyToAttribute(this, it, DebugStackFrameEntity::stack)
    }
    RTfindAttribute(this, DebugStackFrameEntity::position)?.let{
      RTaddPropertyToAttribute(this, it, DebugStackFrameEntity::position)
    }
    RTfindAttribute(this, DebugStackFrameEntity::presentation)?.let{
      RTaddPropertyToAttribute(this, it, DebugStackFrameEntity::presentation)
    }
    RTfindAttribute(this, DebugStackFrameEntity::canBeDropped)?.let{
      RTaddPropertyToAttribute(this, it, DebugStackFrameEntity::canBeDropped)
    }
    // The index, childrenSyncState and uid attributes are found through the supertype that
    // declares them, but each is bound to the DebugStackFrameEntity property of the same name.
    RTfindAttribute(this, DebugValueEntity::index)?.let{
      RTaddPropertyToAttribute(this, it, DebugStackFrameEntity::index)
    }
    RTfindAttribute(this, DebugEntity::childrenSyncState)?.let{
      RTaddPropertyToAttribute(this, it, DebugStackFrameEntity::childrenSyncState)
    }
    RTfindAttribute(this, DurableEntity::uid)?.let{
      RTaddPropertyToAttribute(this, it, DebugStackFrameEntity::uid)
    }
    // Each own attribute gets the ident "fleet.common.debug.DebugStackFrameEntity/" followed by
    // the property name. canBeDropped, debugStackFrameId, presentation and stack are mandatory;
    // position is not, which matches its nullable type.
    RTdeclareAttribute_fnNvajE(this, DebugStackFrameEntity::canBeDropped, "fleet.common.debug.DebugStackFrameEntity/canBeDropped", RTSchemaConstructor(cardinalityOne = false,
    lifecycle = false, unique = false, indexed = false, indexedRef = false, reversedRef = false, mandatory = true, optional = false))
    // debugStackFrameId is the only own attribute declared with indexed = true.
    RTdeclareAttribute_fnNvajE(this, DebugStackFrameEntity::debugStackFrameId, "fleet.common.debug.DebugStackFrameEntity/debugStackFrameId", RTSchemaConstructor(cardinalityOne = false,
    lifecycle = false, unique = false, indexed = true, indexedRef = false, reversedRef = false, mandatory = true, optional = false))
    RTdeclareAttribute_fnNvajE(this, DebugStackFrameEntity::position, "fleet.common.debug.DebugStackFrameEntity/position", RTSchemaConstructor(cardinalityOne = false,
    lifecycle = false, unique = false, indexed = false, indexedRef = false, reversedRef = false, mandatory = false, optional = false))
    RTdeclareAttribute_fnNvajE(this, DebugStackFrameEntity::presentation, "fleet.common.debug.DebugStackFrameEntity/presentation", RTSchemaConstructor(cardinalityOne = false,
    lifecycle = false, unique = false, indexed = false, indexedRef = false, reversedRef = false, mandatory = true, optional = false))
    // stack is the only own attribute with lifecycle and reversedRef set to true.
    RTdeclareAttribute_fnNvajE(this, DebugStackFrameEntity::stack, "fleet.common.debug.DebugStackFrameEntity/stack", RTSchemaConstructor(cardinalityOne = false,
    lifecycle = true, unique = false, indexed = false, indexedRef = false, reversedRef = true, mandatory = true, optional = false))
    // Every id is fetched again with !!, so if any of the eight attributes is absent at this
    // point, registration throws instead of returning a schema.
    return DebugStackFrameEntityGeneratedSchema(uidAttr = RTfindAttribute(this, DurableEntity::uid)!!.toLong(),
    childrenSyncStateAttr = RTfindAttribute(this, DebugEntity::childrenSyncState)!!.toLong(), indexAttr =
    RTfindAttribute(this, DebugValueEntity::index)!!.toLong(), canBeDroppedAttr =
    RTfindAttribute(this, DebugStackFrameEntity::canBeDropped)!!.toLong(), debugStackFrameIdAttr =
    RTfindAttribute(this, DebugStackFrameEntity::debugStackFrameId)!!.toLong(), positionAttr =
    RTfindAttribute(this, DebugStackFrameEntity::position)!!.toLong(), presentationAttr =
    RTfindAttribute(this, DebugStackFrameEntity::presentation)!!.toLong(), stackAttr =
    RTfindAttribute(this, DebugStackFrameEntity::stack)!!.toLong())
  }
}
