/*
 * Runs terminal work for each AlacrittyOutputEntity: startAlacrittyWorker launches a durable job
 * per entity. redrawTerminal consumes the process's terminal update channel, keeping its running
 * state in atomic references shared with the receive handler, then moves the last screen to
 * history once the channel is done. The resize and clear functions follow the entity's output
 * parent and run a supervisor scope for each non-null parent.
 */
package fleet.workspace.run.impl.terminal

import fleet.common.run.api.TerminalCommand
import fleet.kernel.launchOnEachEntity
import fleet.kernel.queryAsFlow
import fleet.rpc.client.durable
import fleet.util.channels.consumeAllAndSelect
import fleet.util.logging.KLogger
import fleet.workspace.run.api.AlacrittyOutputEntity

import java.nio.file.Path
import java.util.concurrent.atomic.AtomicReference

import kotlin.io.path.name

import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.supervisorScope

internal val logger: KLogger by lazy(AlacrittyLoggerClosure2)

suspend fun startAlacrittyWorker() {
  launchOnEachEntity(AlacrittyOutputEntity) { alacritty ->
    durable(AlacrittyStartAlacrittyWorkerClosure2x1(alacritty))
  }
}

internal suspend fun redrawTerminal(alacritty: AlacrittyOutputEntity) {
  // Only the file name of PROGRAM is compared, so "/usr/bin/pwsh" gives "pwsh" and isPwsh is true;
  // a path that fails to parse gives null and isPwsh is false.
  val program = alacritty.process.meta["PROGRAM"]?.let {
    try {
      Path.of(it).name
    }
    catch (e: Exception) {
      null
    }
  }
  val isPwsh = (program in listOf("powershell.exe", "pwsh.exe", "pwsh"))

  // These start at 0L, false or null and are read and replaced by the handler between updates.
  val timestamp = AtomicReference<Long?>(0L)
  val linesCount = AtomicReference<Long?>(0L)
  val lastUpdateScreen = AtomicReference<TerminalCommand.UpdateScreen?>(null)
  val updateChannel = alacritty.process.terminalUpdates
  val transformer = AtomicReference<TerminalPwshLineTransformer?>(TerminalPwshLineTransformer())
  val isAlternative = AtomicReference<Boolean?>(false)

  // selects updates until the handler reports that the channel is done
  consumeAllAndSelect(updateChannel) {
    updateChannel.onReceiveCatching(AlacrittyRedrawTerminalClosure2x1(isAlternative, isPwsh, transformer, alacritty,
                                                                      linesCount, timestamp, lastUpdateScreen))
  }

  // The !! calls throw if the handler left the timestamp or line count null.
  moveScreenToHistory(lastUpdateScreen.get(), alacritty, linesCount.get()!!, timestamp.get()!!)
}

suspend fun resizeAlacrittyTerminal(alacritty: AlacrittyOutputEntity) {
  // collect runs one parent at a time, so a new parent waits until the previous scope finishes.
  queryAsFlow { alacritty.entityWithOutput }.filterNotNull().collect { parent ->
    supervisorScope(AlacrittyResizeAlacrittyTerminalClosure3x1(parent, alacritty))
  }
}

internal suspend fun clearTerminal(alacritty: AlacrittyOutputEntity) {
  queryAsFlow { alacritty.entityWithOutput }.filterNotNull().collect { parent ->
    supervisorScope(AlacrittyClearTerminalClosure3x1(parent, alacritty))
  }
}
