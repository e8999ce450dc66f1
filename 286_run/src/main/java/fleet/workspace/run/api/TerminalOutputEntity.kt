package fleet.workspace.run.api

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.Mixin
import com.jetbrains.rhizomedb.RefFlags
import com.jetbrains.rhizomedb.getRequired
import fleet.common.run.api.TerminalCommand
import fleet.common.run.api.output.EntityWithOutput
import kotlinx.coroutines.flow.MutableSharedFlow

/**
 * Mixin holding live terminal output for one EntityWithOutput; deleted together with it.
 */
interface TerminalOutputEntity : Entity {
  val entityWithOutput: EntityWithOutput get() = getRequired(EntityWithOutputAttr)
  /**
   * Carries screen updates, separate from the general command stream below.
   */
  val screenFlow: MutableSharedFlow<TerminalCommand.UpdateScreen> get() = getRequired(ScreenFlowAttr)
  val commandsFlow: MutableSharedFlow<TerminalCommand> get() = getRequired(CommandsFlowAttr)

  companion object : Mixin<TerminalOutputEntity>(TerminalOutputEntity::class) {
    val EntityWithOutputAttr: Required<EntityWithOutput> = requiredRef("entityWithOutput", RefFlags.CASCADE_DELETE_BY)
    // Transient flows exist only in memory and must be supplied whenever the mixin is added.
    val ScreenFlowAttr: Required<MutableSharedFlow<TerminalCommand.UpdateScreen>> = requiredTransient("screenFlow")
    val CommandsFlowAttr: Required<MutableSharedFlow<TerminalCommand>> = requiredTransient("commandsFlow")
  }
}
