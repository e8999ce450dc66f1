/*
 * Links a Marine output entity to terminal input and returns the entity's terminal command flow,
 * starting from lastTimestamp. A saga reads stdin while the process runs and lets only one cell
 * execute at a time. The entity's runningUID and inputQueue record which cell runs and which exec
 * inputs wait. Inside change blocks the cell statuses are set to Running or Waiting alongside that
 * state.
 */
package fleet.marine.workspace

import fleet.common.run.api.StdinCommand
import fleet.common.run.api.TerminalCommand
import fleet.common.run.api.output.EntityWithOutput
import fleet.kernel.byUidOrNull
import fleet.kernel.change
import fleet.kernel.plugins.PluginScope
import fleet.kernel.saga
import fleet.marine.common.MarineCellEntity
import fleet.marine.common.MarineCellStatus
import fleet.marine.common.getCellUID
import fleet.marine.common.isExecInput
import fleet.protocol.run.AlacrittyControl
import fleet.workspace.run.impl.OutputAttacher

import java.nio.file.Path

import kotlin.io.path.name

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.takeWhile

class MarineOutputAttacher(private val pluginScope: PluginScope) : OutputAttacher {
  override suspend fun attach(
    entityWithOutput: EntityWithOutput,
    stdin: Flow<StdinCommand>,
    lastTimestamp: Long
  ): Flow<List<TerminalCommand>>? {
    // Output that is not Marine yields null, and no saga is started.
    val entity = entityWithOutput.getMarineOutputEntity() ?: return null
    saga(pluginScope, entity) {
      // Only the file name of the PROGRAM path is compared. A missing value, or one that Path.of
      // rejects, gives null, so isPwsh is false.
      val program = entity.process.meta["PROGRAM"]?.let {
        try {
          Path.of(it).name
        }
        catch (e: Exception) {
          null
        }
      }
      val isPwsh = program in listOf("powershell.exe", "pwsh.exe", "pwsh")
      // The running check is made per input item, so collection stops at the first input that
      // arrives after the process has exited.
      stdin.takeWhile { entity.process.isRunning }.collect { input ->
        val cellUID = input.getCellUID()
        if (input.isExecInput()) {
          // Exec inputs must carry a cell UID; this throws otherwise.
          cellUID!!
          val data = input.data
          val commandWithSpace = data.toCommandBlob(isPwsh)
          // The runningUID check, the queue update and the status change all happen in one change
          // block.
          val shouldProcess = change {
            if (entity.runningUID == null) {
              entity.runningUID = cellUID
              byUidOrNull(cellUID)!![MarineCellEntity.statusAttr] = MarineCellStatus.Running
              true
            } else if (entity.runningUID != cellUID && entity.inputQueue.all { it.getCellUID() != cellUID }) {
              // another cell is running: queue this one unless it is already waiting
              entity.inputQueue.add(input.copy(data = commandWithSpace))
              byUidOrNull(cellUID)!![MarineCellEntity.statusAttr] = MarineCellStatus.Waiting
              false
            } else {
              // Repeated exec input for the cell already running, or for one already queued, is
              // dropped.
              false
            }
          }
          // Only a cell that claimed the free slot is sent now. Queued inputs keep the already
          // converted data.
          if (shouldProcess) {
            entity.process.control.send(AlacrittyControl.Input(commandWithSpace))
          }
        }
        else if (cellUID == null || cellUID == entity.runningUID) {
          // Other input goes to the process unconverted, but only if it has no cell UID or belongs
          // to the running cell.
          entity.process.control.send(AlacrittyControl.Input(input.data))
        }
      }
    }
    return entity.terminalCommands(lastTimestamp)
  }
}
