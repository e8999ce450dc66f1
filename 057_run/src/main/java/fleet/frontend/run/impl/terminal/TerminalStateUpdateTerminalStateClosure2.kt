/*
 * Runs a terminal's update loop as a coroutine body. It seeds a TerminalStateImpl from the durable
 * cell and starts helper coroutines that share the liveState flow. It then repeatedly selects
 * among keyboard input, type-ahead debounce, process output and update commands. After each event
 * it refreshes hyperlink parsing results, notifies an attached search session if the text changed,
 * and publishes the new state. The loop stops once a branch yields UpdateType.Closed, and consume
 * cancels the output channel when the block exits.
 */
package fleet.frontend.run.impl.terminal

import andel.editor.mutate
import andel.operation.compose
import com.jetbrains.rhizomedb.lookupOne
import fleet.common.run.api.RunNodeEntity
import fleet.common.run.api.StdinCommand
import fleet.common.run.api.TerminalCommand
import fleet.common.run.api.processInfoEntity
import fleet.common.run.api.output.EntityWithOutput
import fleet.common.run.impl.build.BuildProgressEntity
import fleet.frontend.run.impl.terminal.view.TerminalTextSearchSessionEntity
import fleet.kernel.change
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.channels.SendChannel
import kotlinx.coroutines.channels.consume
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.selects.select
import kotlin.reflect.KProperty1
import elnovia.StateCell
import elnovia.readNonReactive

internal class TerminalStateUpdateTerminalStateClosure2(
  private val outputHolderEntity: EntityWithOutput,
  private val durableState: StateCell<TerminalState>,
  private val output: ReceiveChannel<List<TerminalCommand>>,
  private val input: SendChannel<StdinCommand>,
) : suspend (CoroutineScope) -> Unit {

  override suspend fun invoke(coroutineScope: CoroutineScope) {
    // Only a RunNodeEntity holder can supply a command line; any other holder passes null to
    // TerminalStateImpl.
    val runNode = outputHolderEntity as? RunNodeEntity
    val commandLine = when(runNode) {
      null -> null
      else -> runNode.processInfoEntity?.commandLine
    }
    val scope = TerminalStateImpl(
      initialState = durableState.readNonReactive(),
      commandLine = commandLine,
      coroutineScope = coroutineScope
    )
    // Starts from the state built from the durable snapshot and is shared with the helper
    // coroutines launched below.
    val liveState = MutableStateFlow(scope.currentState)

    // UpdateNothing differs from Closed, so the loop body runs at least once.
    var updateType: UpdateType = UpdateType.UpdateNothing

    coroutineScope.launch(block = TerminalStateUpdateTerminalStateClosure2x1(liveState, durableState))

    coroutineScope.launch(block = TerminalStateUpdateTerminalStateClosure2x2(outputHolderEntity, liveState))

    if (outputHolderEntity is BuildProgressEntity) {
      coroutineScope.launch(block = TerminalStateUpdateTerminalStateClosure2x3(scope, outputHolderEntity))
    }

    output.consume {
      while (updateType != UpdateType.Closed) {
        // The edit log and alternate-buffer flag are captured before select so the changes made by
        // the handled event can be measured afterwards.
        val edits = scope.currentState.simpleEditorState.document.edits
        val lastUseAlternateBuffer = scope.useAlternateBuffer

        val prevEditorState = scope.currentState.simpleEditorState
        val prevText = prevEditorState.document.text
        // Suspends until one of the four channels is ready, and that branch's handler returns the
        // UpdateType for this iteration.
        updateType = select<UpdateType> {
          scope.currentState.keyboardInput.onReceive(TerminalStateUpdateTerminalStateClosure2x4x1x1(input, scope))
          scope.typeAheadDebounceChannel.onReceive(TerminalStateUpdateTerminalStateClosure2x4x1x2(scope))
          output.onReceiveCatching(TerminalStateUpdateTerminalStateClosure2x4x1x3(output, scope, runNode))
          scope.currentState.updateCommands.onReceive(
            TerminalStateUpdateTerminalStateClosure2x4x1x4(scope, this@select, prevEditorState)
          )
        }
        var stateInstance = scope.currentState
        stateInstance = run {
          // A document without the hyperlink component gets empty parsing results rather than
          // keeping stale ones.
          val parsingResults = stateInstance.simpleEditorState.document.components[TerminalHyperlinkComponent]?.lines
                               ?: emptyParsingResults()
          stateInstance.copy(
            parsingResults = parsingResults
          )
        }
        if (stateInstance.simpleEditorState.document.text != prevText) {
          // search session attached to this output holder, if any
          val searchSession: TerminalTextSearchSessionEntity? =
            lookupOne(TerminalStateUpdateTerminalStateClosure2x4x2 as KProperty1<TerminalTextSearchSessionEntity, EntityWithOutput>, outputHolderEntity)
          if (searchSession != null) {
            // When the alternate-buffer flag flipped, the search session gets its own change
            // instead of incremental edits.
            if (lastUseAlternateBuffer != scope.useAlternateBuffer) {
              // alt buffer switch
              change(TerminalStateUpdateTerminalStateClosure2x4x3x1(searchSession, stateInstance))
            } else {
              val newEdits = scope.currentState
                .simpleEditorState.document.edits
              try {
                // Folds every operation since the captured version into one, e.g. ops a, b, c
                // become compose(compose(a, b), c); an empty list raises IllegalStateException.
                val compressed = newEdits.operationsSince(edits.version).reduceOrNull { acc, op ->
                  compose(acc, op)
                } ?: error("No operations since the captured version")
                change(TerminalStateUpdateTerminalStateClosure2x4x3x2(searchSession, stateInstance, compressed))
              }
              catch (x: IllegalStateException) {
                // An IllegalStateException, including the empty-operations case, falls back to a
                // change built without the composed edit.
                change(TerminalStateUpdateTerminalStateClosure2x4x3x3(searchSession, stateInstance))
              }
            }
          }
        }

        // Only scroll updates apply the extra editor mutation.
        stateInstance = if (updateType is UpdateType.UpdateScroll) stateInstance.copy(
          simpleEditorState = stateInstance.simpleEditorState.mutate(TerminalStateUpdateTerminalStateNewStateClosure2x4x1)
        ) else stateInstance
        // The state is stored back on scope first, so the next iteration's captures and select
        // branches read the updated state.
        scope.currentState = stateInstance
        liveState.update { stateInstance }
      }
    }
  }
}
