/*
 * Registers the schema for the invalid-toolchain-setting notification entity. It declares the
 * supertype chain and attaches this entity's properties to attributes its supertypes already
 * define. It then declares its own toolchainKey attribute and returns a factory holding the three
 * resolved attribute ids.
 */
package fleet.toolchain.common.impl

import com.jetbrains.rhizomedb.LegacyEntity
import com.jetbrains.rhizomedb.impl.EntityFactory
import com.jetbrains.rhizomedb.impl.RTSchemaConstructor
import com.jetbrains.rhizomedb.impl.RTaddPropertyToAttribute
import com.jetbrains.rhizomedb.impl.RTdeclareAttribute
import com.jetbrains.rhizomedb.impl.RTfindAttribute
import com.jetbrains.rhizomedb.impl.RTsuperclass
import com.jetbrains.rhizomedb.impl.SchemaBuilder
import com.jetbrains.rhizomedb.impl.SchemaRegistrar
import fleet.common.notifications.SharedNotificationEntity
import fleet.kernel.DurableEntity
import fleet.kernel.SharedEntity

object SharedInvalidToolchainSettingNotificationEntityGeneratedRegistrar : SchemaRegistrar {
  override fun SchemaBuilder.registerSchema(): EntityFactory {
    // The supertypes run from LegacyEntity down to the entity interface itself.
    RTsuperclass(LegacyEntity::class)
    RTsuperclass(DurableEntity::class)
    RTsuperclass(SharedEntity::class)
    RTsuperclass(SharedNotificationEntity::class)
    RTsuperclass(SharedInvalidToolchainSettingNotificationEntity::class)
    // Each property is attached only when RTfindAttribute finds an existing attribute; a null
    // result skips the attachment.
    RTfindAttribute(SharedInvalidToolchainSettingNotificationEntity::toolchainKey)?.run { RTaddPropertyToAttribute(this, SharedInvalidToolchainSettingNotificationEntity::toolchainKey) }
    RTfindAttribute(SharedNotificationEntity::time)?.run { RTaddPropertyToAttribute(this, SharedInvalidToolchainSettingNotificationEntity::time) }
    RTfindAttribute(DurableEntity::uid)?.run { RTaddPropertyToAttribute(this, SharedInvalidToolchainSettingNotificationEntity::uid) }
    // The flags mark the attribute unique and non-nullable, which matches @Unique and the non-null
    // property type; it is not indexed.
    RTdeclareAttribute(SharedInvalidToolchainSettingNotificationEntity::toolchainKey, "fleet.toolchain.common.impl.SharedInvalidToolchainSettingNotificationEntity/toolchainKey", RTSchemaConstructor(indexed = false, cardinalityOne = false, cascadeDeleteByRefIsComposite = false, unique = true, cascadeDeleteByThis = false, nullable = false, isComposite = true, hasCascadeDeleteByRef = false))
    // This must come after the declaration above, because the !! on the toolchainKey lookup throws
    // if no attribute is found.
    return SharedInvalidToolchainSettingNotificationEntityGeneratedSchema(RTfindAttribute(DurableEntity::uid)!!.toLong(), RTfindAttribute(SharedNotificationEntity::time)!!.toLong(), RTfindAttribute(SharedInvalidToolchainSettingNotificationEntity::toolchainKey)!!.toLong())
  }
}
