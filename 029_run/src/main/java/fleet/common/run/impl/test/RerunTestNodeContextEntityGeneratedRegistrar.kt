/*
 * Registers RerunTestNodeContextEntity with the schema builder and returns its entity factory.
 * Supertypes come first, then properties are bound to attributes already in the schema, and then
 * the three own attributes are declared under their idents. Last, each attribute id, uid included,
 * is looked up again and passed to RerunTestNodeContextEntityGeneratedSchema.
 */
package fleet.common.run.impl.test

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

// This code is auto-generated. Do not modify it.

object RerunTestNodeContextEntityGeneratedRegistrar: SchemaRegistrar  {
  override fun SchemaBuilder.registerSchema(): EntityFactory {
    // These are the same four supertypes, in the same order, as in the FailedTestNodeRerunEntity
    // registrar.
    RTsuperclass(this, LegacyEntity::class)
    RTsuperclass(this, DurableEntity::class)
    RTsuperclass(this, SharedEntity::class)
    RTsuperclass(this, RerunTestNodeContextEntity::class)
    // attributes already present in the schema get bound to this entity's properties
    val originalTestNodeEntitiesAttr = RTfindAttribute(this, RerunTestNodeContextEntity::originalTestNodeEntities)
    // Null means no such attribute yet, so no binding is made; the declaration below adds it.
    if (originalTestNodeEntitiesAttr != null) {
      RTaddPropertyToAttribute(this, originalTestNodeEntitiesAttr, RerunTestNodeContextEntity::originalTestNodeEntities)
    }
    val originalRunNodeEntityAttr = RTfindAttribute(this, RerunTestNodeContextEntity::originalRunNodeEntity)
    if (originalRunNodeEntityAttr != null) {
      RTaddPropertyToAttribute(this, originalRunNodeEntityAttr, RerunTestNodeContextEntity::originalRunNodeEntity)
    }
    val runTaskRequestEntityAttr = RTfindAttribute(this, RerunTestNodeContextEntity::runTaskRequestEntity)
    if (runTaskRequestEntityAttr != null) {
      RTaddPropertyToAttribute(this, runTaskRequestEntityAttr, RerunTestNodeContextEntity::runTaskRequestEntity)
    }
    // uid is bound but never declared here, so the schema must already hold it when the !! lookup
    // at the return runs.
    val uidAttribute = RTfindAttribute(this, DurableEntity::uid)
    if (uidAttribute != null) {
      RTaddPropertyToAttribute(this, uidAttribute, RerunTestNodeContextEntity::uid)
    }
    RTdeclareAttribute(this, RerunTestNodeContextEntity::originalRunNodeEntity, "fleet.common.run.impl.test.RerunTestNodeContextEntity/originalRunNodeEntity", RTSchemaConstructor(false, true, false, false, false, true, true, false))
    // The set-valued attribute takes a different flag pattern from the two single references
    // around it: its first flag is true and its last three are false.
    RTdeclareAttribute(this, RerunTestNodeContextEntity::originalTestNodeEntities, "fleet.common.run.impl.test.RerunTestNodeContextEntity/originalTestNodeEntities", RTSchemaConstructor(true, true, false, false, false, false, false, false))
    RTdeclareAttribute(this, RerunTestNodeContextEntity::runTaskRequestEntity, "fleet.common.run.impl.test.RerunTestNodeContextEntity/runTaskRequestEntity", RTSchemaConstructor(false, true, false, false, false, true, true, false))
    // The lookups run after the declarations, so all three own attributes exist. The arguments are
    // positional Longs in the constructor's order, so swapping two still compiles but mixes up the
    // ids.
    return RerunTestNodeContextEntityGeneratedSchema(RTfindAttribute(this, DurableEntity::uid)!!.toLong(),
                                                     RTfindAttribute(this, RerunTestNodeContextEntity::originalRunNodeEntity)!!.toLong(),
                                                     RTfindAttribute(this, RerunTestNodeContextEntity::originalTestNodeEntities)!!.toLong(),
                                                     RTfindAttribute(this, RerunTestNodeContextEntity::runTaskRequestEntity)!!.toLong())
  }

}
