/*
 * Keeps terminal execution-unit state for a run node in a database entity linked to that node,
 * which holds a TerminalBlockStore. Readers turn the store into captured units, either once or as
 * a flow. Writers apply terminal commands by replacing the stored value inside a change
 * transaction. The entity is created lazily by the first update.
 */
package fleet.frontend.run.impl.terminal

import andel.text.Text

import com.jetbrains.rhizomedb.entityOnNonUniqueAttribute

import fleet.common.run.api.RunNodeEntity
import fleet.common.run.api.TerminalCommand
import fleet.kernel.change
import fleet.kernel.queryAsFlow
import fleet.kernel.waitForNotNull
import fleet.util.logging.KLogger
import fleet.util.logging.KLoggers
import fleet.util.logging.loggerNameFromSource

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

private val logger: KLogger = KLoggers.logger(loggerNameFromSource {})

/**
 * Falls back to an empty sequence when no entity exists yet for this node, for example before any
 * command has been applied.
 */
fun RunNodeEntity.captureExecutionUnits(): Sequence<CapturedExecutionUnit> {
  return entityOnNonUniqueAttribute(TerminalExecutionUnitsEntity.runNodeEntityAttr, this)
           ?.store
           ?.capturedUnits()
         ?: sequenceOf()
}

suspend fun RunNodeEntity.captureExecutionUnitsFlow(): Flow<Sequence<CapturedExecutionUnit>> {
  // Suspends until some update has created the entity, so the returned flow always has a store to
  // read.
  val entity = waitForNotNull {
    entityOnNonUniqueAttribute(TerminalExecutionUnitsEntity.runNodeEntityAttr, this)
  }
  // Maps each store value the query emits to its captured units.
  return queryAsFlow { entity.store }
    .map { it.capturedUnits() }
}

suspend fun RunNodeEntity.updateExecutionUnits(newText: Text, command: TerminalCommand.UpdateScreen) {
  // Looking up the entity and updating its store are two separate change blocks; the store is read
  // again inside the second.
  val state = getOrCreateExecutionEntity()
  change {
    state[TerminalExecutionUnitsEntity.storeAttr] = state.store.update(command, newText)
  }
}

suspend fun RunNodeEntity.updateExecutionUnits(
  commands: List<TerminalCommand.AppendHistory>,
  newText: Text,
  charsRemovedFromHistory: Int,
) {
  val state = getOrCreateExecutionEntity()
  change {
    state[TerminalExecutionUnitsEntity.storeAttr] = state.store.update(commands, newText, charsRemovedFromHistory)
  }
}

suspend fun RunNodeEntity.updateExecutionUnits(command: TerminalCommand.ExecutionUnitBegin) {
  val state = getOrCreateExecutionEntity()
  change {
    state[TerminalExecutionUnitsEntity.storeAttr] = state.store.update(command)
  }
}

suspend fun RunNodeEntity.updateExecutionUnits(command: TerminalCommand.ExecutionUnitComplete) {
  val state = getOrCreateExecutionEntity()
  change {
    state[TerminalExecutionUnitsEntity.storeAttr] = state.store.update(command)
  }
}

private suspend fun RunNodeEntity.getOrCreateExecutionEntity(): TerminalExecutionUnitsEntity =
  change {
    // Reuses the node's existing entity; otherwise creates one with an empty store, so each update
    // overload can replace the store without a null check.
    entityOnNonUniqueAttribute(TerminalExecutionUnitsEntity.runNodeEntityAttr, this@getOrCreateExecutionEntity) ?: new(TerminalExecutionUnitsEntity) {
      it[TerminalExecutionUnitsEntity.runNodeEntityAttr] = this@getOrCreateExecutionEntity
      it[TerminalExecutionUnitsEntity.storeAttr] = TerminalBlockStore.empty()
    }
  }
