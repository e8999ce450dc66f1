/*
 * Declares a mixin that gives an entity a required reference to its entity with output and two
 * in-memory shared flows. One flow carries screen updates and the other carries general terminal
 * commands, and each can be read and assigned through a property.
 */
package fleet.workspace.run.api

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.Mixin
import com.jetbrains.rhizomedb.RefFlags
import com.jetbrains.rhizomedb.getRequired
import fleet.common.run.api.TerminalCommand
import fleet.common.run.api.output.EntityWithOutput
import kotlinx.coroutines.flow.MutableSharedFlow

interface TerminalOutputEntity : Entity {
  var entityWithOutput: EntityWithOutput
    get() = getRequired(entityWithOutputAttr)
    set(value) = entityWithOutputAttr.setValue(this, TerminalOutputEntity::entityWithOutput, value)
  var screenFlow: MutableSharedFlow<TerminalCommand.UpdateScreen>
    get() = getRequired(screenFlowAttr)
    set(value) = screenFlowAttr.setValue(this, TerminalOutputEntity::screenFlow, value)
  var commandsFlow: MutableSharedFlow<TerminalCommand>
    get() = getRequired(commandsFlowAttr)
    set(value) = commandsFlowAttr.setValue(this, TerminalOutputEntity::commandsFlow, value)

  companion object : Mixin<TerminalOutputEntity>(TerminalOutputEntity::class) {
    // With CASCADE_DELETE_BY, deleting the referenced entity with output also deletes the entity
    // carrying this mixin.
    val entityWithOutputAttr: Required<EntityWithOutput> = requiredRef("entityWithOutput", RefFlags.CASCADE_DELETE_BY)
    // Both flows are transient attributes, held as live objects and not serialized.
    val screenFlowAttr: Required<MutableSharedFlow<TerminalCommand.UpdateScreen>> = requiredTransient("screenFlow")
    val commandsFlowAttr: Required<MutableSharedFlow<TerminalCommand>> = requiredTransient("commandsFlow")
  }
}
