/*
 * Holds one terminal session's mutable state (editor state, cursor, history, alternate-buffer
 * flag) and a type-ahead manager whose model is built from this object and the command line. The
 * manager's prediction-clearing debouncer only posts into a buffered channel, so the channel's
 * consumer decides when clearing happens. clear() restores starting values, then calls onResize.
 */
package fleet.frontend.run.impl.terminal

import com.jediterm.core.typeahead.Debouncer
import com.jediterm.core.typeahead.TerminalTypeAheadManager

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.Channel

class TerminalStateImpl(private val initialState: TerminalState, commandLine: String?, val coroutineScope: CoroutineScope) {

    var currentState: TerminalState = initialState

    var cursor: Coords = Coords(0, 0)

    var history: History = History()

    var useAlternateBuffer: Boolean = false

    /**
     * trySend never suspends, so once 1024 signals are waiting, further signals are dropped.
     */
    val typeAheadDebounceChannel = Channel<Unit>(1024)

    val fleetTerminalModel: FleetTypeAheadTerminalModel =
        FleetTypeAheadTerminalModel(this, commandLine?.split(" "))

    val terminalTypeAheadManager: TerminalTypeAheadManager =
        TerminalTypeAheadManager(fleetTerminalModel).apply {
            // Clearing of predictions is signalled through the debounce channel
            val typeAheadDebouncer = object : Debouncer {
                override fun call() {
                    typeAheadDebounceChannel.trySend(Unit)
                }

                override fun terminateCall() {
                }
            }
            setClearPredictionsDebouncer(typeAheadDebouncer)
        }

    fun calcHistoryEndOffset(): Long {
        return calcHistoryEndOffset(currentState.simpleEditorState, history)
    }

    fun clear() {
        // Reset to the initial state, keeping the current soft wrap builder
        currentState = initialState.copy(simpleEditorState = initialState.simpleEditorState.copy(editorLayout = initialState.simpleEditorState.editorLayout.copy(
            linesCache = initialState.simpleEditorState.editorLayout.linesCache.copy(softWrapBuilder = currentState.simpleEditorState.editorLayout.linesCache.softWrapBuilder))))
        cursor = Coords(0, 0)
        history = History()
        useAlternateBuffer = false
        fleetTerminalModel.lastUpdateScreenCommand = null
        terminalTypeAheadManager.onResize()
    }
}
