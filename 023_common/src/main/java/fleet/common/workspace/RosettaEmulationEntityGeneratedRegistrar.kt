/*
 * Registers RosettaEmulationEntity with a SchemaBuilder and returns the schema its instances use.
 * It first lists the supertypes and then attaches each property to any attribute that already
 * exists. Next it declares hostId and presentableName, and finally it looks all three attributes
 * up again to build the factory from their numeric ids.
 */
package fleet.common.workspace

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

object RosettaEmulationEntityGeneratedRegistrar : SchemaRegistrar {
  override fun SchemaBuilder.registerSchema(): EntityFactory {
    RTsuperclass(this, LegacyEntity::class)
    RTsuperclass(this, DurableEntity::class)
    RTsuperclass(this, SharedEntity::class)
    RTsuperclass(this, RosettaEmulationEntity::class)
    // If the builder already knows an attribute for hostId, the property is attached to it; if
    // none is found, the let block is skipped.
    RTfindAttribute(this, RosettaEmulationEntity::hostId)?.let {
      RTaddPropertyToAttribute(this, it, RosettaEmulationEntity::hostId)
    }
    RTfindAttribute(this, RosettaEmulationEntity::presentableName)?.let {
      RTaddPropertyToAttribute(this, it, RosettaEmulationEntity::presentableName)
    }
    // uid gets no attribute of its own here and reuses the one found for DurableEntity::uid.
    RTfindAttribute(this, DurableEntity::uid)?.let {
      RTaddPropertyToAttribute(this, it, RosettaEmulationEntity::uid)
    }
    // Both attributes are declared as single scalar values that are not required, not indexed, not
    // components and not keys.
    RTdeclareAttribute_fnNvajE(this, RosettaEmulationEntity::hostId, "fleet.common.workspace.RosettaEmulationEntity/hostId", RTSchemaConstructor(
      isComponent = false,
      extraIndexingPolicy = false,
      isPkey = false,
      isType = false,
      isRequired = false,
      isMany = false,
      isScalar = true,
      isIndexed = false,
    ))
    RTdeclareAttribute_fnNvajE(this, RosettaEmulationEntity::presentableName, "fleet.common.workspace.RosettaEmulationEntity/presentableName", RTSchemaConstructor(
      isComponent = false,
      extraIndexingPolicy = false,
      isPkey = false,
      isType = false,
      isRequired = false,
      isMany = false,
      isScalar = true,
      isIndexed = false,
    ))
    // The !! assumes that every lookup now succeeds; if any attribute is missing, this throws a
    // NullPointerException.
    return RosettaEmulationEntityGeneratedSchema(
      uidAttr = RTfindAttribute(this, DurableEntity::uid)!!.toLong(),
      hostIdAttr = RTfindAttribute(this, RosettaEmulationEntity::hostId)!!.toLong(),
      presentableNameAttr = RTfindAttribute(this, RosettaEmulationEntity::presentableName)!!.toLong(),
    )
  }
}
