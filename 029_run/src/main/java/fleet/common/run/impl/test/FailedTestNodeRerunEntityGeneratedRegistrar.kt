/*
 * Registers the FailedTestNodeRerunEntity type with the schema builder and returns the factory
 * that makes its entity objects. It declares the supertypes first. It then binds properties to
 * attributes the schema already has and declares the two reference attributes under their idents.
 * Last, it looks up every attribute id and hands them to FailedTestNodeRerunEntityGeneratedSchema.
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

object FailedTestNodeRerunEntityGeneratedRegistrar: SchemaRegistrar  {
  override fun SchemaBuilder.registerSchema(): EntityFactory {
    RTsuperclass(this, LegacyEntity::class)
    RTsuperclass(this, DurableEntity::class)
    RTsuperclass(this, SharedEntity::class)
    RTsuperclass(this, FailedTestNodeRerunEntity::class)
    // attributes already present in the schema get bound to this entity's properties
    val originalNodeAttr = RTfindAttribute(this, FailedTestNodeRerunEntity::originalNode)
    // A null result means the attribute isn't in the schema yet, so no binding is made here; the
    // declaration further down adds it.
    if (originalNodeAttr != null) {
      RTaddPropertyToAttribute(this, originalNodeAttr, FailedTestNodeRerunEntity::originalNode)
    }
    val failedRunNodeEntityAttr = RTfindAttribute(this, FailedTestNodeRerunEntity::failedRunNodeEntity)
    if (failedRunNodeEntityAttr != null) {
      RTaddPropertyToAttribute(this, failedRunNodeEntityAttr, FailedTestNodeRerunEntity::failedRunNodeEntity)
    }
    // uid is only looked up and bound here, never declared, so the lookup at the return must find
    // it already in the schema or its !! throws.
    val uidAttribute = RTfindAttribute(this, DurableEntity::uid)
    if (uidAttribute != null) {
      RTaddPropertyToAttribute(this, uidAttribute, FailedTestNodeRerunEntity::uid)
    }
    // Both reference attributes take the same eight flags; only the property and the ident string
    // differ between them.
    RTdeclareAttribute(this, FailedTestNodeRerunEntity::failedRunNodeEntity, "fleet.common.run.impl.test.FailedTestNodeRerunEntity/failedRunNodeEntity", RTSchemaConstructor(false, true, false, false, false, true, true, false))
    RTdeclareAttribute(this, FailedTestNodeRerunEntity::originalNode, "fleet.common.run.impl.test.FailedTestNodeRerunEntity/originalNode", RTSchemaConstructor(false, true, false, false, false, true, true, false))
    // These lookups run after the declarations above, so both own attributes exist by now. The
    // arguments are positional Longs in the schema's parameter order (uid, failedRunNodeEntity,
    // originalNode), so swapping two still compiles but mixes up the ids.
    return FailedTestNodeRerunEntityGeneratedSchema(RTfindAttribute(this, DurableEntity::uid)!!.toLong(),
                                                    RTfindAttribute(this, FailedTestNodeRerunEntity::failedRunNodeEntity)!!.toLong(),
                                                    RTfindAttribute(this, FailedTestNodeRerunEntity::originalNode)!!.toLong())
  }

}
