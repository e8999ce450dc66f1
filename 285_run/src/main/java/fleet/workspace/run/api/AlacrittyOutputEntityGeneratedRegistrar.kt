/*
 * Builds the database schema for AlacrittyOutputEntity and returns a factory that holds its
 * attribute ids. It first records the superclass chain. It then attaches this type's properties to
 * attributes that already exist and declares the process attribute. Finally it looks up all four
 * attribute ids to build AlacrittyOutputEntityGeneratedSchema, which later creates
 * AlacrittyOutputEntityGeneratedImpl instances.
 */
package fleet.workspace.run.api

import com.jetbrains.rhizomedb.LegacyEntity
import com.jetbrains.rhizomedb.impl.EntityFactory
import com.jetbrains.rhizomedb.impl.RTSchemaConstructor
import com.jetbrains.rhizomedb.impl.RTaddPropertyToAttribute
import com.jetbrains.rhizomedb.impl.RTdeclareAttribute
import com.jetbrains.rhizomedb.impl.RTfindAttribute
import com.jetbrains.rhizomedb.impl.RTsuperclass
import com.jetbrains.rhizomedb.impl.SchemaBuilder
import com.jetbrains.rhizomedb.impl.SchemaRegistrar

object AlacrittyOutputEntityGeneratedRegistrar : SchemaRegistrar {
  override fun SchemaBuilder.registerSchema(): EntityFactory {
    val entityClass = fleet.workspace.run.api.AlacrittyOutputEntity::class
    RTsuperclass(this, LegacyEntity::class)
    RTsuperclass(this, fleet.workspace.run.api.TerminalOutputEntity::class)
    RTsuperclass(this, entityClass)
    // Each lookup returns null when the attribute is not found; the property is attached only to
    // attributes that are found, and a missing one is skipped instead of raising an error.
    val processAttrFound = RTfindAttribute(this, AlacrittyOutputEntity::process)
    if (processAttrFound != null) {
      RTaddPropertyToAttribute(this, processAttrFound, AlacrittyOutputEntity::process)
    }
    val entityWithOutputAttrFound = RTfindAttribute(this, TerminalOutputEntity::entityWithOutput)
    if (entityWithOutputAttrFound != null) {
      RTaddPropertyToAttribute(this, entityWithOutputAttrFound, AlacrittyOutputEntity::entityWithOutput)
    }
    val screenFlowAttrFound = RTfindAttribute(this, TerminalOutputEntity::screenFlow)
    if (screenFlowAttrFound != null) {
      RTaddPropertyToAttribute(this, screenFlowAttrFound, AlacrittyOutputEntity::screenFlow)
    }
    val commandsFlowAttrFound = RTfindAttribute(this, TerminalOutputEntity::commandsFlow)
    if (commandsFlowAttrFound != null) {
      RTaddPropertyToAttribute(this, commandsFlowAttrFound, AlacrittyOutputEntity::commandsFlow)
    }
    RTdeclareAttribute(this, AlacrittyOutputEntity::process, "fleet.workspace.run.api.AlacrittyOutputEntity/process", RTSchemaConstructor(false, false, false, false, false, false, true, false))
    // The arguments must follow the schema constructor's order: commandsFlow, entityWithOutput,
    // screenFlow, process. Each !! throws if that attribute cannot be found at this point.
    return fleet.workspace.run.api.AlacrittyOutputEntityGeneratedSchema(
      RTfindAttribute(this, TerminalOutputEntity::commandsFlow)!!.toLong(),
      RTfindAttribute(this, TerminalOutputEntity::entityWithOutput)!!.toLong(),
      RTfindAttribute(this, TerminalOutputEntity::screenFlow)!!.toLong(),
      RTfindAttribute(this, AlacrittyOutputEntity::process)!!.toLong()
    )
  }
}
