/*
 * Builds the database schema for DocumentBasedRunConfigEntity and returns the factory that creates
 * its instances. The builder is first given each supertype. The properties this type overrides are
 * then bound to attributes already found for their declaring types. After that, the one new
 * attribute, groupEntity, is declared. Last, every attribute id is looked up again and packed into
 * DocumentBasedRunConfigEntityGeneratedSchema.
 */
package fleet.common.run.api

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

object DocumentBasedRunConfigEntityGeneratedRegistrar : SchemaRegistrar {
  override fun SchemaBuilder.registerSchema(): EntityFactory {
    // Supertypes are registered first, from the most general up to DocumentBasedRunConfigEntity
    // itself, ahead of every attribute lookup below.
    RTsuperclass(this, LegacyEntity::class)
    RTsuperclass(this, DurableEntity::class)
    RTsuperclass(this, SharedEntity::class)
    RTsuperclass(this, RunConfigEntity::class)
    RTsuperclass(this, DocumentBasedRunConfigEntity::class)
    // Each ?.let step does nothing when the attribute is not found. Otherwise it attaches the
    // overriding property on this type to the same attribute as the property it overrides, so both
    // names refer to one stored value.
    RTfindAttribute(this, DocumentBasedRunConfigEntity::groupEntity)?.let {
      RTaddPropertyToAttribute(this, it, DocumentBasedRunConfigEntity::groupEntity)
    }
    RTfindAttribute(this, RunConfigEntity::nodes)?.let {
      RTaddPropertyToAttribute(this, it, DocumentBasedRunConfigEntity::nodes)
    }
    RTfindAttribute(this, RunConfigEntity::name)?.let {
      RTaddPropertyToAttribute(this, it, DocumentBasedRunConfigEntity::name)
    }
    RTfindAttribute(this, RunConfigEntity::navigationKey)?.let {
      RTaddPropertyToAttribute(this, it, DocumentBasedRunConfigEntity::navigationKey)
    }
    RTfindAttribute(this, RunConfigEntity::type)?.let {
      RTaddPropertyToAttribute(this, it, DocumentBasedRunConfigEntity::type)
    }
    RTfindAttribute(this, DurableEntity::uid)?.let {
      RTaddPropertyToAttribute(this, it, DocumentBasedRunConfigEntity::uid)
    }
    // groupEntity is declared only after the lookups above, so the earlier groupEntity lookup may
    // find nothing and be skipped, while the final lookup below can resolve it.
    RTdeclareAttribute_fnNvajE(this, DocumentBasedRunConfigEntity::groupEntity, "fleet.common.run.api.DocumentBasedRunConfigEntity/groupEntity", RTSchemaConstructor(false, true, false, false, false,
                                                                                                                           true, true, false))
    // Each !! throws NullPointerException when an attribute is missing, so registration fails
    // instead of producing a schema with an absent id; every id is converted to Long for the
    // schema fields.
    return DocumentBasedRunConfigEntityGeneratedSchema(
      uidAttr = RTfindAttribute(this, DurableEntity::uid)!!.toLong(),
      nameAttr = RTfindAttribute(this, RunConfigEntity::name)!!.toLong(),
      navigationKeyAttr = RTfindAttribute(this, RunConfigEntity::navigationKey)!!.toLong(),
      nodesAttr = RTfindAttribute(this, RunConfigEntity::nodes)!!.toLong(),
      typeAttr = RTfindAttribute(this, RunConfigEntity::type)!!.toLong(),
      groupEntityAttr = RTfindAttribute(this, DocumentBasedRunConfigEntity::groupEntity)!!.toLong())
  }
}
