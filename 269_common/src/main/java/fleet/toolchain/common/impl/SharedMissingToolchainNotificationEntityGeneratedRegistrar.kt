/*
 * Registers the schema for the missing-toolchain notification entity and returns a factory that
 * carries the resolved attribute ids. It first declares the superclass chain, then binds
 * attributes that already exist to this entity's own properties, then declares the entity's own
 * two attributes. Last, it turns all four attributes into Long ids for the generated schema. Those
 * final lookups use !!, so each attribute must exist by then or the call throws.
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

internal object SharedMissingToolchainNotificationEntityGeneratedRegistrar : SchemaRegistrar {
    override fun SchemaBuilder.registerSchema(): EntityFactory {
        // The superclasses are declared before any attribute lookup, in the listed order.
        RTsuperclass(LegacyEntity::class)
        RTsuperclass(DurableEntity::class)
        RTsuperclass(SharedEntity::class)
        RTsuperclass(SharedNotificationEntity::class)
        RTsuperclass(SharedMissingToolchainNotificationEntity::class)
        // RTfindAttribute yields null when the attribute is not yet known; the binding is then
        // skipped, and the declaration further down supplies the attribute.
        val idToDb = RTfindAttribute(SharedMissingToolchainNotificationEntity::toolchainKey)
        if (idToDb != null) {
            RTaddPropertyToAttribute(idToDb, SharedMissingToolchainNotificationEntity::toolchainKey)
        }
        val idToDb2 = RTfindAttribute(SharedMissingToolchainNotificationEntity::triggeredBinding)
        if (idToDb2 != null) {
            RTaddPropertyToAttribute(idToDb2, SharedMissingToolchainNotificationEntity::triggeredBinding)
        }
        // Inherited attributes are also bound to this entity's own properties
        val idToDb3 = RTfindAttribute(SharedNotificationEntity::time)
        if (idToDb3 != null) {
            RTaddPropertyToAttribute(idToDb3, SharedMissingToolchainNotificationEntity::time)
        }
        val idToDb4 = RTfindAttribute(DurableEntity::uid)
        if (idToDb4 != null) {
            RTaddPropertyToAttribute(idToDb4, SharedMissingToolchainNotificationEntity::uid)
        }
        // The two attributes are declared with different flag sets; the string is the attribute's
        // fully qualified identifier.
        RTdeclareAttribute(
            SharedMissingToolchainNotificationEntity::toolchainKey,
            "fleet.toolchain.common.impl.SharedMissingToolchainNotificationEntity/toolchainKey",
            RTSchemaConstructor(false, false, false, true, false, false, true, false)
        )
        RTdeclareAttribute(
            SharedMissingToolchainNotificationEntity::triggeredBinding,
            "fleet.toolchain.common.impl.SharedMissingToolchainNotificationEntity/triggeredBinding",
            RTSchemaConstructor(false, true, false, false, false, true, true, false)
        )
        // Each id is found again here rather than reusing the nullable values above, because the
        // attributes may only exist after the declarations.
        return SharedMissingToolchainNotificationEntityGeneratedSchema(
            uidAttr = RTfindAttribute(DurableEntity::uid)!!.toLong(),
            timeAttr = RTfindAttribute(SharedNotificationEntity::time)!!.toLong(),
            toolchainKeyAttr = RTfindAttribute(SharedMissingToolchainNotificationEntity::toolchainKey)!!.toLong(),
            triggeredBindingAttr = RTfindAttribute(SharedMissingToolchainNotificationEntity::triggeredBinding)!!.toLong()
        )
    }
}
