/*
 * Builds the database schema for RunNodeEntity through a SchemaBuilder. It registers the
 * supertypes, links any attributes already found to the entity's properties, and declares the
 * order, status and title attributes. It then looks all four attributes up again to build
 * RunNodeEntityGeneratedSchema, so the lookups at the end depend on every declaration before them.
 */
package fleet.common.run.api

import com.jetbrains.rhizomedb.LegacyEntity
import com.jetbrains.rhizomedb.impl.EntityFactory
import com.jetbrains.rhizomedb.impl.RTaddPropertyToAttribute
import com.jetbrains.rhizomedb.impl.RTdeclareAttribute
import com.jetbrains.rhizomedb.impl.RTfindAttribute
import com.jetbrains.rhizomedb.impl.RTSchemaConstructor
import com.jetbrains.rhizomedb.impl.RTsuperclass
import com.jetbrains.rhizomedb.impl.SchemaBuilder
import com.jetbrains.rhizomedb.impl.SchemaRegistrar
import fleet.common.run.api.output.EntityWithOutput
import fleet.kernel.DurableEntity
import fleet.kernel.SharedEntity

/**
 * This file is auto-generated!
 **/
@Suppress("DuplicatedCode", "ReplaceGetOrSet", "UnusedImport")
object RunNodeEntityGeneratedRegistrar : SchemaRegistrar {

  override fun SchemaBuilder.registerSchema(): EntityFactory {
    RTsuperclass(EntityWithOutput::class)

    RTsuperclass(LegacyEntity::class)

    RTsuperclass(DurableEntity::class)

    RTsuperclass(SharedEntity::class)

    RTsuperclass(RunNodeEntity::class)
    // A lookup may return null, in which case nothing is attached and the step is skipped.
    RTfindAttribute(RunNodeEntity::title)?.also { RTaddPropertyToAttribute(it, RunNodeEntity::title) }
    RTfindAttribute(RunNodeEntity::order)?.also { RTaddPropertyToAttribute(it, RunNodeEntity::order) }
    RTfindAttribute(RunNodeEntity::status)?.also { RTaddPropertyToAttribute(it, RunNodeEntity::status) }
    // uid belongs to DurableEntity, so it is looked up there and only bound to this entity's
    // property.
    RTfindAttribute(DurableEntity::uid)?.also { RTaddPropertyToAttribute(it, RunNodeEntity::uid) }
    RTdeclareAttribute(RunNodeEntity::order, "fleet.common.run.api.RunNodeEntity/order",RTSchemaConstructor(unique = false, indexed = false, required = false, extended = false, cascadeDelete = false, rendered = false, override = false, computed = false))
    // Unlike order, status and title are declared with override = true.
    RTdeclareAttribute(RunNodeEntity::status, "fleet.common.run.api.RunNodeEntity/status",RTSchemaConstructor(unique = false, indexed = false, required = false, extended = false, cascadeDelete = false, rendered = false, override = true, computed = false))
    RTdeclareAttribute(RunNodeEntity::title, "fleet.common.run.api.RunNodeEntity/title",RTSchemaConstructor(unique = false, indexed = false, required = false, extended = false, cascadeDelete = false, rendered = false, override = true, computed = false))
    // Each lookup uses !!, so a missing attribute throws; uid is not declared here and must
    // already exist.
    return RunNodeEntityGeneratedSchema(RTfindAttribute(DurableEntity::uid)!!, RTfindAttribute(RunNodeEntity::order)!!, RTfindAttribute(RunNodeEntity::status)!!, RTfindAttribute(RunNodeEntity::title)!!)
  }
}
