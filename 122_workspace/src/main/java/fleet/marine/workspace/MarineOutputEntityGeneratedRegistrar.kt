/*
 * Registers the MarineOutputEntity schema with a rhizomedb SchemaBuilder and returns a factory
 * that carries the numeric attribute ids. The steps run in a fixed order: record the supertypes,
 * bind each property to any attribute the builder can already find, declare the entity's three own
 * attributes, and then resolve all seven attributes into MarineOutputEntityGeneratedSchema. The
 * final lookups use !!, so every attribute must resolve by then, or registration throws
 * NullPointerException.
 */
package fleet.marine.workspace

import com.jetbrains.rhizomedb.LegacyEntity
import com.jetbrains.rhizomedb.impl.EntityFactory
import com.jetbrains.rhizomedb.impl.RTaddPropertyToAttribute
import com.jetbrains.rhizomedb.impl.RTdeclareAttribute
import com.jetbrains.rhizomedb.impl.RTfindAttribute
import com.jetbrains.rhizomedb.impl.RTSchemaConstructor
import com.jetbrains.rhizomedb.impl.RTsuperclass
import com.jetbrains.rhizomedb.impl.SchemaBuilder
import com.jetbrains.rhizomedb.impl.SchemaRegistrar
import fleet.workspace.run.api.AlacrittyOutputEntity
import fleet.workspace.run.api.TerminalOutputEntity

object MarineOutputEntityGeneratedRegistrar : SchemaRegistrar {
  /**
   * As an extension on SchemaBuilder, `this` is the builder in every call below, including the
   * calls inside each run block.
   */
  override fun SchemaBuilder.registerSchema(): EntityFactory {
    // Supertypes are recorded before any attribute work, and the entity's own type is listed among
    // them.
    RTsuperclass<MarineOutputEntity>(this, LegacyEntity::class)
    RTsuperclass<MarineOutputEntity>(this, TerminalOutputEntity::class)
    RTsuperclass<MarineOutputEntity>(this, AlacrittyOutputEntity::class)
    RTsuperclass<MarineOutputEntity>(this, MarineOutputEntity::class)
    run {
      // When the lookup returns null, the binding is skipped without error; the attribute is still
      // declared further down.
      RTfindAttribute(this, MarineOutputEntity::inputQueue)?.let {
        RTaddPropertyToAttribute(this, it, MarineOutputEntity::inputQueue)
      }
    }
    run {
      RTfindAttribute(this, MarineOutputEntity::runningUID)?.let {
        RTaddPropertyToAttribute(this, it, MarineOutputEntity::runningUID)
      }
    }
    run {
      RTfindAttribute(this, MarineOutputEntity::finishedExecutionUnits)?.let {
        RTaddPropertyToAttribute(this, it, MarineOutputEntity::finishedExecutionUnits)
      }
    }
    // Inherited attributes are looked up on the declaring supertype and bound to this entity's property.
    run {
      RTfindAttribute(this, AlacrittyOutputEntity::process)?.let {
        RTaddPropertyToAttribute(this, it, MarineOutputEntity::process)
      }
    }
    run {
      RTfindAttribute(this, TerminalOutputEntity::entityWithOutput)?.let {
        RTaddPropertyToAttribute(this, it, MarineOutputEntity::entityWithOutput)
      }
    }
    run {
      RTfindAttribute(this, TerminalOutputEntity::screenFlow)?.let {
        RTaddPropertyToAttribute(this, it, MarineOutputEntity::screenFlow)
      }
    }
    run {
      RTfindAttribute(this, TerminalOutputEntity::commandsFlow)?.let {
        RTaddPropertyToAttribute(this, it, MarineOutputEntity::commandsFlow)
      }
    }
    // Names follow "<qualified class name>/<property>". isMulti = true lets one entity hold
    // several values for this attribute, and every other flag leaves it a plain, unindexed,
    // non-reference value.
    RTdeclareAttribute(this, MarineOutputEntity::finishedExecutionUnits, "fleet.marine.workspace.MarineOutputEntity/finishedExecutionUnits", type = RTSchemaConstructor(isRef = false, isOneToOne = false, isComponent = false, isIndexed = false, isTupleIndexed = false, isBackRef = false, isMulti = true, isIndexing = false))
    RTdeclareAttribute(this, MarineOutputEntity::inputQueue, "fleet.marine.workspace.MarineOutputEntity/inputQueue", type = RTSchemaConstructor(isRef = false, isOneToOne = false, isComponent = false, isIndexed = false, isTupleIndexed = false, isBackRef = false, isMulti = true, isIndexing = false))
    // Of the three own attributes, runningUID is the only one declared single-valued (isMulti =
    // false).
    RTdeclareAttribute(this, MarineOutputEntity::runningUID, "fleet.marine.workspace.MarineOutputEntity/runningUID", type = RTSchemaConstructor(isRef = false, isOneToOne = false, isComponent = false, isIndexed = false, isTupleIndexed = false, isBackRef = false, isMulti = false, isIndexing = false))
    // Inherited attributes are resolved through the property of their declaring supertype, and
    // each id is widened to Long for the schema object.
    return MarineOutputEntityGeneratedSchema(commandsFlowAttr = RTfindAttribute(this, TerminalOutputEntity::commandsFlow)!!.toLong(), entityWithOutputAttr = RTfindAttribute(this, TerminalOutputEntity::entityWithOutput)!!.toLong(), screenFlowAttr = RTfindAttribute(this, TerminalOutputEntity::screenFlow)!!.toLong(), processAttr = RTfindAttribute(this, AlacrittyOutputEntity::process)!!.toLong(), finishedExecutionUnitsAttr = RTfindAttribute(this, MarineOutputEntity::finishedExecutionUnits)!!.toLong(), inputQueueAttr = RTfindAttribute(this, MarineOutputEntity::inputQueue)!!.toLong(), runningUIDAttr = RTfindAttribute(this, MarineOutputEntity::runningUID)!!.toLong())
  }
}
