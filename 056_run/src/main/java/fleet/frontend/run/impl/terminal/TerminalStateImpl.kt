/*
 * Holds the mutable state of one terminal session (editor state, cursor, history and
 * alternate-buffer flag) and connects it to a JediTerm type-ahead manager built on a model that
 * reads this object and the command line split on spaces. Each debouncer call restarts a delayed
 * coroutine, so only a pause in calls posts Unit to typeAheadDebounceChannel for its consumer.
 */
package fleet.frontend.run.impl.terminal

import com.jediterm.core.typeahead.Debouncer
import com.jediterm.core.typeahead.TerminalTypeAheadManager
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

internal class TerminalStateImpl(
  private val initialState: TerminalState,
  commandLine: String?,
  val coroutineScope: CoroutineScope
) {
  var currentState: TerminalState = initialState
  var cursor: Coords = Coords(row = 0, col = 0)
  var history: History = History()
  var useAlternateBuffer: Boolean = false
  /**
   * Buffered, so the debounce coroutine's send suspends only once 1024 signals are left unread.
   */
  val typeAheadDebounceChannel: Channel<Unit> = Channel(capacity = 1024)

  val fleetTerminalModel: FleetTypeAheadTerminalModel =
      FleetTypeAheadTerminalModel(terminalState = this,
                                  commandLine?.split(" "))

  val terminalTypeAheadManager: TerminalTypeAheadManager =
      TerminalTypeAheadManager(fleetTerminalModel).apply {
        setClearPredictionsDebouncer(object : Debouncer {
          var debounceJob: Job? = null

          override
          fun call() {
            // Cancelling the pending job means only the last call of a burst gets through its
            // delay to the send.
            debounceJob?.cancel()
            // MAX_TERMINAL_DELAY is treated as nanoseconds, so it is converted to milliseconds for
            // delay.
            debounceJob = coroutineScope.launch {
              // as long as we get characters we do not cleanup all the predictions
              delay(TimeUnit.NANOSECONDS.toMillis(TerminalTypeAheadManager.MAX_TERMINAL_DELAY))
              // but then we should make sure that we do cleanup them
              typeAheadDebounceChannel.send(element = Unit)
            }
          }

          override
          fun terminateCall() {
            // Drops any pending signal without starting a new wait.
            debounceJob?.cancel()
          }
        })
      }

  /**
   * Measured against the current history, which clear() replaces with an empty one.
   */
  fun calcHistoryEndOffset(): Long = currentState.simpleEditorState.calcHistoryEndOffset(history)

  fun clear() {
    // start over from the initial state, keeping only the current soft wrap builder
    currentState = initialState.copy(
      simpleEditorState = initialState.simpleEditorState.copy(
        editorLayout = initialState.simpleEditorState.editorLayout.copy(
          linesCache = initialState.simpleEditorState.editorLayout.linesCache.copy(softWrapBuilder = currentState.simpleEditorState.editorLayout.linesCache.softWrapBuilder))))
    cursor = Coords(row = 0, col = 0)
    history = History()
    useAlternateBuffer = false

    // Forgets the model's last screen command, then notifies the type-ahead manager through
    // onResize.
    fleetTerminalModel.lastUpdateScreenCommand = null
    terminalTypeAheadManager.onResize()
  }
}
