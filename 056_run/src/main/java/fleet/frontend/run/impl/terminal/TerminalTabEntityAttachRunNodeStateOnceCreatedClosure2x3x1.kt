/*
 * Saga step that waits for the run node to finish, then deletes the terminal tab or flags it as
 * errored.
 */
package fleet.frontend.run.impl.terminal

import com.jetbrains.rhizomedb.exists

import fleet.common.run.api.RunNodeEntity
import fleet.common.run.api.processInfoEntity
import fleet.kernel.change
import fleet.kernel.waitFor

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.delay

internal class TerminalTabEntityAttachRunNodeStateOnceCreatedClosure2x3x1(
  private val runNodeEntity: RunNodeEntity,
  private val terminalEntity: TerminalTabEntity,
) : suspend (CoroutineScope) -> Unit {

  override suspend fun invoke(saga: CoroutineScope) {
    // completes once the run node has been alive for a while
    val earlyTerminationWatcher = saga.async { delay(3000L) }

    // Suspends until terminal status while the 3000 ms timer runs alongside.
    waitFor { runNodeEntity.status.terminal }

    val processInfoEntity = runNodeEntity.processInfoEntity
    val exitedWithZero = processInfoEntity?.exitCode == 0

    // A nonzero exit at 5 s still deletes the tab, while at 1 s it keeps the tab flagged; missing
    // process info counts as nonzero.
    if (exitedWithZero || earlyTerminationWatcher.isCompleted) {
      change {
        delete(terminalEntity)
      }
    } else {
      change {
        if (terminalEntity.exists()) {
          this[terminalEntity, TerminalTabEntity.hasErrorAttr] = true
        }
      }
    }
  }
}
