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
import elnovia.ui.components.editor.InterlineHostKey

/**
 * The padded terminal inside its box: the terminal viewport of [outputHolder], whose editor data it stores in
 * [editorDataCell] so that the gutter drawn over it shows the same lines.
 */
internal class TerminalWithModifierContent(
  private val outputHolder: EntityWithOutput,
  private val viewId: String,
  private val terminalStateCell: Cell<TerminalState>,
  private val composableTextCell: StateCell<String>,
  private val editorModel: TerminalEditorModel,
  private val visibleOffsets: StateCell<VisibleOffsets>,
  private val searchSessionEntity: TerminalTextSearchSessionEntity?,
  private val textSpec: TextSpec,
  private val input: Channel<Blob>,
  private val selectorState: StateCell<Any?>,
  private val interlineHostKey: InterlineHostKey,
  private val isClearTerminalEnabled: (RunConfigEntity?, EntityWithOutput) -> Boolean,
  private val onClearTerminal: (PluginScope, EntityWithOutput, TerminalState) -> Unit,
  private val enableInputHandler: Boolean,
  private val editorDataCell: StateCell<EditorData?>,
) : @Composable (ElnoviaContext) -> Unit {
  @Composable override fun invoke(context: ElnoviaContext) {
    // Whether the output can still change is read again only when the output holder changes.
    val isImmutable = context.memo(outputHolder) { ImmutableOutputReader(outputHolder)(this) }
    val editorData = context.terminalViewport(
      viewId,
      terminalStateCell,
      composableTextCell,
      editorModel,
      visibleOffsets,
      outputHolder,
      searchSessionEntity,
      textSpec,
      input,
      selectorState,
      isImmutable,
      interlineHostKey,
      isClearTerminalEnabled,
      onClearTerminal,
      enableInputHandler,
    )
    editorDataCell.set(context.read(editorData))
  }
}
