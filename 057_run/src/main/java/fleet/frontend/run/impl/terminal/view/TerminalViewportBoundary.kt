/*
 * Computes the terminal's editor data from its output, state, search session and input channel,
 * then publishes it to editorDataCell, the cell EditorGutterBox reads to draw the gutter. An
 * output reader is built once per output holder and passed with every other argument to
 * terminalViewport, and the cell receives the value read from that call's result.
 */
package fleet.frontend.run.impl.terminal.view

import androidx.compose.runtime.Composable
import fleet.common.run.api.RunConfigEntity
import fleet.common.run.api.output.EntityWithOutput
import fleet.compose.theme.text.TextSpec
import fleet.frontend.run.impl.terminal.TerminalState
import fleet.frontend.run.impl.terminal.VisibleOffsets
import fleet.kernel.plugins.PluginScope
import fleet.rpc.core.Blob

import kotlinx.coroutines.channels.Channel

import elnovia.Cell
import elnovia.ElnoviaContext
import elnovia.StateCell
import elnovia.memo
import elnovia.set
import elnovia.ui.components.editor.EditorData
import elnovia.ui.components.editor.EditorModel
import elnovia.ui.components.editor.InterlineHostKey
import elnovia.ui.core.boundary

/**
 * Returns nothing; its only output is the write into editorDataCell.
 */
@Composable
private fun ElnoviaContext.TerminalViewportBoundary(
  outputHolder: EntityWithOutput,
  viewId: String,
  terminalStateCell: Cell<TerminalState>,
  composableTextCell: StateCell<String>,
  editorModel: EditorModel,
  visibleOffsets: StateCell<VisibleOffsets>,
  searchSessionEntity: TerminalTextSearchSessionEntity,
  textSpec: TextSpec,
  input: Channel<Blob>,
  selectorState: StateCell<Any?>,
  interlineHostKey: InterlineHostKey,
  isClearTerminalEnabled: (RunConfigEntity?, EntityWithOutput) -> Boolean,
  onClearTerminal: (PluginScope, EntityWithOutput, TerminalState) -> Unit,
  enableInputHandler: Boolean,
  editorDataCell: StateCell<EditorData>
) {
  boundary {
    // Keyed on outputHolder, so a new ImmutableOutputReader is built and invoked with this context
    // only when the holder changes, not on every pass.
    val immutable = memo(outputHolder) { ImmutableOutputReader(outputHolder)(this) }
    // Reads the viewport's current value and stores it, so each run of this block overwrites the
    // previous editor data.
    editorDataCell.set(terminalViewport(viewId,
                                         terminalStateCell,
                                         composableTextCell,
                                         editorModel,
                                         visibleOffsets,
                                         outputHolder,
                                         searchSessionEntity,
                                         textSpec,
                                         input,
                                         selectorState,
                                         immutable,
                                         interlineHostKey,
                                         isClearTerminalEnabled,
                                         onClearTerminal,
                                         enableInputHandler).read())
  }
}
