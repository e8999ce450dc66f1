/*
 * Declares the output supertype that PtyOutputEntity extends. It has a link to the owning
 * EntityWithOutput, the only property marked @CascadeDeleteBy, plus the screen-update and command
 * flows.
 */
package fleet.workspace.run.api

import com.jetbrains.rhizomedb.CascadeDeleteBy
import com.jetbrains.rhizomedb.LegacyEntity

import fleet.common.run.api.TerminalCommand
import fleet.common.run.api.output.EntityWithOutput

import kotlinx.coroutines.flow.MutableSharedFlow

/**
 * Базовая сущность для вывода, имеет наборы потоков команд и экрана
 */
interface TerminalOutputEntity : LegacyEntity {

  @CascadeDeleteBy
  var entityWithOutput: EntityWithOutput

  var screenFlow: MutableSharedFlow<TerminalCommand.UpdateScreen>

  var commandsFlow: MutableSharedFlow<TerminalCommand>
}
