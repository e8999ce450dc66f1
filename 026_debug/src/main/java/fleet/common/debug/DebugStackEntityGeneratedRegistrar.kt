/*
 * Registers DebugStackEntity with the schema builder and returns the factory that creates its
 * entities. registerSchema first names the type and its supertypes. Next it binds the stack's
 * properties to any attributes the builder already knows, then declares the stack's three own
 * attributes under qualified idents. Last, it looks up all six attribute ids to build a
 * DebugStackEntityGeneratedSchema. That final step needs every attribute to exist by then, since
 * each lookup ends in !! and throws if one is missing.
 */
package fleet.common.debug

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

object DebugStackEntityGeneratedRegistrar : SchemaRegistrar {
  override fun SchemaBuilder.registerSchema(): EntityFactory {
    // Lists each supertype in turn and then DebugStackEntity itself.
    RTsuperclass(LegacyEntity::class)
    RTsuperclass(DurableEntity::class)
    RTsuperclass(SharedEntity::class)
    RTsuperclass(DebugEntity::class)
    RTsuperclass(DebugValueEntity::class)
    RTsuperclass(DebugStackEntity::class)
    // Attributes already known to the schema are bound to this entity's properties as well
    RTfindAttribute(DebugStackEntity::debugStackId)?.let { attr ->
      RTaddPropertyToAttribute(attr, DebugStackEntity::debugStackId)
    }
    RTfindAttribute(DebugStackEntity::suspension)?.let { attr ->
      RTaddPropertyToAttribute(attr, DebugStackEntity::suspension)
    }
    RTfindAttribute(DebugStackEntity::presentation)?.let { attr ->
      RTaddPropertyToAttribute(attr, DebugStackEntity::presentation)
    }
    // index and childrenSyncState are looked up through the parent interfaces' properties, then
    // also bound to this type's overrides.
    RTfindAttribute(DebugValueEntity::index)?.let { attr ->
      RTaddPropertyToAttribute(attr, DebugStackEntity::index)
    }
    RTfindAttribute(DebugEntity::childrenSyncState)?.let { attr ->
      RTaddPropertyToAttribute(attr, DebugStackEntity::childrenSyncState)
    }
    // uid is found through DurableEntity and bound the same way.
    RTfindAttribute(DurableEntity::uid)?.let { attr ->
      RTaddPropertyToAttribute(attr, DebugStackEntity::uid)
    }
    // Each ident is the type's qualified name, a slash and the property name; only debugStackId,
    // presentation and suspension are declared here.
    RTdeclareAttribute(
      DebugStackEntity::debugStackId,
      "fleet.common.debug.DebugStackEntity/debugStackId",
      RTSchemaConstructor(false, false, false, true, false, false, true, false),
    )
    RTdeclareAttribute(
      DebugStackEntity::presentation,
      "fleet.common.debug.DebugStackEntity/presentation",
      RTSchemaConstructor(false, false, false, false, false, false, true, false),
    )
    // The flag vector is the one that differs from the two value attributes above, so a change to
    // how the suspension reference behaves belongs here.
    RTdeclareAttribute(
      DebugStackEntity::suspension,
      "fleet.common.debug.DebugStackEntity/suspension",
      RTSchemaConstructor(false, true, false, false, false, true, true, false),
    )
    // Arguments are positional and must follow the schema constructor's order: uid,
    // childrenSyncState, index, debugStackId, presentation, suspension. Swapping two would make
    // the generated properties read and write each other's attributes. Each id is narrowed with
    // toInt and widened back with toLong before storing.
    return DebugStackEntityGeneratedSchema(
      RTfindAttribute(
        DurableEntity::uid,
      )!!.toInt().toLong(),
      RTfindAttribute(
        DebugEntity::childrenSyncState,
      )!!.toInt().toLong(),
      RTfindAttribute(
        DebugValueEntity::index,
      )!!.toInt().toLong(),
      RTfindAttribute(
        DebugStackEntity::debugStackId,
      )!!.toInt().toLong(),
      RTfindAttribute(
        DebugStackEntity::presentation,
      )!!.toInt().toLong(),
      RTfindAttribute(
        DebugStackEntity::suspension,
      )!!.toInt().toLong()
    )
  }
}
