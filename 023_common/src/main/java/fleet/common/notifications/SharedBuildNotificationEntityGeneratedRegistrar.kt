/*
 * Registers the schema for SharedBuildNotificationEntity with a SchemaBuilder and returns the
 * factory that creates its entities. The steps run in order. It declares the supertypes, links
 * inherited and own properties to attributes the builder already holds, and declares the two
 * attributes this entity adds. It then reads back all four attribute ids into a
 * SharedBuildNotificationEntityGeneratedSchema. That schema's create method builds
 * SharedBuildNotificationEntityGeneratedImpl objects, which read and write through those ids.
 */
package fleet.common.notifications

import com.jetbrains.rhizomedb.LegacyEntity
import com.jetbrains.rhizomedb.impl.EntityFactory
import com.jetbrains.rhizomedb.impl.SchemaBuilder
import com.jetbrains.rhizomedb.impl.SchemaRegistrar
import com.jetbrains.rhizomedb.impl.RTaddPropertyToAttribute
import com.jetbrains.rhizomedb.impl.RTdeclareAttribute_fnNvajE
import com.jetbrains.rhizomedb.impl.RTfindAttribute
import com.jetbrains.rhizomedb.impl.RTSchemaConstructor
import com.jetbrains.rhizomedb.impl.RTsuperclass

import fleet.kernel.DurableEntity
import fleet.kernel.SharedEntity

object SharedBuildNotificationEntityGeneratedRegistrar : SchemaRegistrar {
  override fun SchemaBuilder.registerSchema(): EntityFactory {
    val builder = this
    // Supertypes are passed root first, from LegacyEntity down to the entity itself, so each type
    // comes before its subtypes.
    RTsuperclass(builder, LegacyEntity::class)
    RTsuperclass(builder, DurableEntity::class)
    RTsuperclass(builder, SharedEntity::class)
    RTsuperclass(builder, SharedNotificationEntity::class)
    RTsuperclass(builder, SharedBuildNotificationEntity::class)
    // These links run before the declarations below. So progressId and result are linked here only
    // if the builder already holds those attributes. A null lookup just skips the link.
    RTfindAttribute(builder, SharedBuildNotificationEntity::progressId)?.let { attr -> RTaddPropertyToAttribute(builder, attr, SharedBuildNotificationEntity::progressId) }
    RTfindAttribute(builder, SharedBuildNotificationEntity::result)?.let { attr -> RTaddPropertyToAttribute(builder, attr, SharedBuildNotificationEntity::result) }
    // Time and uid are looked up through the interfaces that declare them but linked to this
    // entity's overrides. Both types therefore share one attribute.
    RTfindAttribute(builder, SharedNotificationEntity::time)?.let { attr -> RTaddPropertyToAttribute(builder, attr, SharedBuildNotificationEntity::time) }
    RTfindAttribute(builder, DurableEntity::uid)?.let { attr -> RTaddPropertyToAttribute(builder, attr, SharedBuildNotificationEntity::uid) }
    // Declares progressId as a persistent, single-valued, non-indexed, non-unique, non-reference
    // attribute. It is named by the qualified interface name and property.
    RTdeclareAttribute_fnNvajE(builder, SharedBuildNotificationEntity::progressId, "fleet.common.notifications.SharedBuildNotificationEntity/progressId", RTSchemaConstructor(indexed = false, indexedRef = false, unique = false, cardinalityMany = false, ref = false, isComponent = false, isPersistent = true, isDurableDB = false))
    RTdeclareAttribute_fnNvajE(builder, SharedBuildNotificationEntity::result, "fleet.common.notifications.SharedBuildNotificationEntity/result", RTSchemaConstructor(indexed = false, indexedRef = false, unique = false, cardinalityMany = false, ref = false, isComponent = false, isPersistent = true, isDurableDB = false))
    // Each lookup uses !!, so any attribute still missing here throws. Time and uid are never
    // declared in this method, so they must already be in the builder.
    return SharedBuildNotificationEntityGeneratedSchema(
      uidAttr = RTfindAttribute(builder, DurableEntity::uid)!!.toLong(),
      timeAttr = RTfindAttribute(builder, SharedNotificationEntity::time)!!.toLong(),
      progressIdAttr = RTfindAttribute(builder, SharedBuildNotificationEntity::progressId)!!.toLong(),
      resultAttr = RTfindAttribute(builder, SharedBuildNotificationEntity::result)!!.toLong()
    )
  }
}
