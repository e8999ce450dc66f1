/*
 * Builds a JediEmulator that reads the connector's byte stream, points terminal output back at the
 * connector, starts resize and clear watchers, then launches and returns the job that drives the
 * emulator until the stream ends. After input is processed, the stream callback pushes display
 * state and refreshes the tooltip.
 */
package fleet.workspace.run.impl.terminal

import com.jediterm.terminal.Terminal
import com.jediterm.terminal.TtyBasedArrayDataStream
import com.jediterm.terminal.emulator.JediEmulator
import com.jetbrains.rhizomedb.Entity

import fleet.kernel.transactor
import fleet.workspace.run.api.PtyOutputEntity

import java.io.IOException
import java.util.concurrent.CancellationException

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.runInterruptible

internal class TerminalStartEmulationClosure2(
  private val fleetConnector: FleetConnector,
  private val terminal: Terminal,
  private val terminalDisplay: FleetTerminalDisplay,
  private val terminalDataEntity: PtyOutputEntity,
) : suspend (CoroutineScope) -> Job {
  override suspend fun invoke(scope: CoroutineScope): Job {
    // Fetched up front so the stream callback can hand it to the tooltip update.
    val transactor = transactor()
    val emulator = JediEmulator(TtyBasedArrayDataStream(fleetConnector) {
      terminalDisplay.sendUpdatedState()
      // A blank display title falls back to "Terminal".
      createOrUpdateTerminalTooltip(
        terminalDataEntity.entityWithOutput as Entity,
        terminalDisplay.title.ifBlank { "Terminal" },
        transactor
      )
    }, terminal)

    terminal.setTerminalOutput(fleetConnector)

    scope.launch { resizeTerminal(terminalDataEntity, fleetConnector, terminalDisplay, terminal) }
    scope.launch { clearTerminal(terminalDataEntity, terminalDisplay, terminal) }

    return scope.launch {
      try {
        // Cancelling the returned job interrupts the blocking read loop.
        runInterruptible {
          while (emulator.hasNext()) emulator.next()
        }
      }
      catch (_: IOException) {
      }
      catch (_: CancellationException) {
      }
      catch (e: Exception) {
        // IO and cancellation errors end the loop quietly; any other exception is logged.
        if (log.isErrorEnabled) {
          log.error(e, "Caught exception in DataStreamIteratingEmulator")
        }
      }
      finally {
        // Runs on every exit path, but the terminal is told it disconnected only when the
        // connector is no longer connected.
        terminalDisplay.close()
        if (!fleetConnector.isConnected) terminal.disconnected()
      }
    }
  }
}
