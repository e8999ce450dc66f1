/*
 * Registers the SharedConfiguratorEntity schema. It records the supertypes and binds the entity's
 * properties to any attributes already found. It then declares the entity's own two attributes and
 * returns a schema holding the three handles the generated implementation uses.
 */
package fleet.common.fs

import com.jetbrains.rhizomedb.LegacyEntity
import com.jetbrains.rhizomedb.impl.EntityFactory
import com.jetbrains.rhizomedb.impl.RTSchemaConstructor
import com.jetbrains.rhizomedb.impl.RTaddPropertyToAttribute
import com.jetbrains.rhizomedb.impl.RTdeclareAttribute
import com.jetbrains.rhizomedb.impl.RTfindAttribute
import com.jetbrains.rhizomedb.impl.RTsuperclass
import com.jetbrains.rhizomedb.impl.SchemaBuilder
import com.jetbrains.rhizomedb.impl.SchemaRegistrar

import fleet.kernel.DurableEntity
import fleet.kernel.SharedEntity

object SharedConfiguratorEntityGeneratedRegistrar : SchemaRegistrar {
  override fun SchemaBuilder.registerSchema(): EntityFactory {
    RTsuperclass(LegacyEntity::class)
    RTsuperclass(DurableEntity::class)
    RTsuperclass(SharedEntity::class)
    RTsuperclass(SharedConfiguratorEntity::class)
    // When the lookup returns null, ?.let skips the binding, and the attribute is declared below
    // instead.
    RTfindAttribute(SharedConfiguratorEntity::configuratorId)?.let { RTaddPropertyToAttribute(it, SharedConfiguratorEntity::configuratorId) }
    RTfindAttribute(SharedConfiguratorEntity::pluginName)?.let { RTaddPropertyToAttribute(it, SharedConfiguratorEntity::pluginName) }
    // uid is looked up on DurableEntity and bound to this entity's uid property.
    RTfindAttribute(DurableEntity::uid)?.let { RTaddPropertyToAttribute(it, SharedConfiguratorEntity::uid) }
    RTdeclareAttribute(SharedConfiguratorEntity::configuratorId, "fleet.common.fs.SharedConfiguratorEntity/configuratorId", RTSchemaConstructor(false, false, false, true, false, false, true, false))
    RTdeclareAttribute(SharedConfiguratorEntity::pluginName, "fleet.common.fs.SharedConfiguratorEntity/pluginName", RTSchemaConstructor(false, false, false, false, false, false, false, false))
    // Each !! requires the attribute to exist at this point. configuratorId and pluginName were
    // just declared, while uid must already exist on DurableEntity.
    return SharedConfiguratorEntityGeneratedSchema(
      uidAttr = RTfindAttribute(DurableEntity::uid)!!,
      configuratorIdAttr = RTfindAttribute(SharedConfiguratorEntity::configuratorId)!!,
      pluginNameAttr = RTfindAttribute(SharedConfiguratorEntity::pluginName)!!,
    )
  }
}
