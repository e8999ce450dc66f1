/*
 * Watches the parent's terminal entity for a clear timestamp and, on each positive value, wipes
 * the terminal's history and screen while keeping the last non-blank screen line. Invoking the
 * class launches one collector in the given scope, and that collector runs until the scope is
 * cancelled. All buffer work happens while the text buffer lock is held.
 */
package fleet.workspace.run.impl.terminal

import com.jediterm.terminal.Terminal
import com.jetbrains.rhizomedb.entity

import fleet.common.run.api.output.EntityWithOutput
import fleet.common.run.impl.TerminalOwnerEntity
import fleet.kernel.queryAsFlow

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.launch
import kotlinx.coroutines.runInterruptible

internal class TerminalClearTerminalClosure3x1(
  private val parent: EntityWithOutput,
  private val terminalDisplay: FleetTerminalDisplay,
  private val terminal: Terminal,
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    scope.launch {
      // A missing entity or missing timestamp becomes 0, and the filter drops 0, so only a set
      // timestamp triggers a clear.
      queryAsFlow { entity(TerminalOwnerEntity.terminalAttr, parent)?.clearTimestamp ?: 0L }
        .filter { it > 0L }
        .collect {
          // Lets cancellation of the collector interrupt the blocking lock wait and buffer work.
          runInterruptible {
            val textBuffer = terminalDisplay.terminalTextBuffer
            textBuffer.lock()
            try {
              // Screens using the alternate buffer are left as they are.
              if (!textBuffer.isUsingAlternateBuffer) {
                val linesCount = textBuffer.screenBuffer.lineCount
                // Only the last non-blank screen line survives the clear
                val lastNonBlank = (0 until linesCount).reversed().firstOrNull {
                  !textBuffer.screenBuffer.getLineText(it).isBlank()
                }
                // The line is read before clearing so it can be added back afterwards.
                val line = lastNonBlank?.let { textBuffer.screenBuffer.getLine(it) }

                textBuffer.clearHistory()
                textBuffer.clearScreenBuffer()

                if (line != null) {
                  textBuffer.addLine(line)
                }

                // Moves the cursor to row 1 and keeps its column.
                terminal.cursorPosition(terminal.cursorX, 1)

                terminalDisplay.sendUpdatedState(true)
              }
            }
            finally {
              // Releasing in finally frees the buffer even when an exception or interrupt occurs.
              textBuffer.unlock()
            }
          }
        }
    }
  }
}
