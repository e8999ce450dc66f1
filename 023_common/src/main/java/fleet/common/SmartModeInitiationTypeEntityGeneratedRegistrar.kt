/*
 * Registers the schema of SmartModeInitiationTypeEntity with a SchemaBuilder and returns the
 * factory that creates its instances. Registration runs in three steps: record the supertype
 * chain, attach Kotlin properties to any attributes the builder already knows, then declare this
 * entity's own two attributes. Afterwards it looks up the numeric ids of uid,
 * smartModeInitiationType and workspace and hands them to
 * SmartModeInitiationTypeEntityGeneratedSchema.
 */
package fleet.common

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

object SmartModeInitiationTypeEntityGeneratedRegistrar : SchemaRegistrar {
  override fun SchemaBuilder.registerSchema(): EntityFactory {
    // Supertypes are recorded before any attribute is looked up, so that inherited attributes such
    // as uid can be found.
    RTsuperclass(this, LegacyEntity::class)
    RTsuperclass(this, DurableEntity::class)
    RTsuperclass(this, SharedEntity::class)
    RTsuperclass(this, SmartModeInitiationTypeEntity::class)
    // A null result means the attribute is not declared yet, so the property is not attached here.
    val attr = RTfindAttribute(this, SmartModeInitiationTypeEntity::workspace)
    if (attr != null) {
      RTaddPropertyToAttribute(this,
                               attr, SmartModeInitiationTypeEntity::workspace)
    }

    val attr1 = RTfindAttribute(this, SmartModeInitiationTypeEntity::smartModeInitiationType)
    if (attr1 != null) {
      RTaddPropertyToAttribute(this,
                               attr1, SmartModeInitiationTypeEntity::smartModeInitiationType)
    }

    // uid comes from DurableEntity and is never declared in this method, so it must already exist
    // in the builder.
    val attr2 = RTfindAttribute(this, DurableEntity::uid)
    if (attr2 != null) {
      RTaddPropertyToAttribute(this,
                               attr2, SmartModeInitiationTypeEntity::uid)
    }

    RTdeclareAttribute(this,
                       SmartModeInitiationTypeEntity::smartModeInitiationType,
                       "fleet.common.SmartModeInitiationTypeEntity/smartModeInitiationType",
                       RTSchemaConstructor(false, false, false, false, false, false, true, false))
    // workspace uses a different flag set from the plain value attribute above.
    RTdeclareAttribute(this,
                       SmartModeInitiationTypeEntity::workspace,
                       "fleet.common.SmartModeInitiationTypeEntity/workspace",
                       RTSchemaConstructor(false, true, false, true, false, true, true, false))
    // Each `!!` throws if a lookup fails; the ids are passed in the constructor's order: uid, then
    // smartModeInitiationType, then workspace.
    val fooSchema = SmartModeInitiationTypeEntityGeneratedSchema(RTfindAttribute(
      this,
      DurableEntity::uid)!!.toLong(),RTfindAttribute(
      this,
      SmartModeInitiationTypeEntity::smartModeInitiationType)!!.toLong(),RTfindAttribute(
      this,
      SmartModeInitiationTypeEntity::workspace)!!.toLong())
    return fooSchema
  }
}
