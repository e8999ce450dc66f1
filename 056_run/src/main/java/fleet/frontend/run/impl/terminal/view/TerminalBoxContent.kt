/*
 * Lays out one terminal view as two stacked layers inside a box: the terminal content, inset
 * horizontally by paddingWidth, and a full-size gutter layer above it. Both layers receive the
 * same editorDataCell, so the gutter reads the cell the terminal content is given. The gutter
 * layer also gets gutterWidth and focusState. Every other constructor value passes straight
 * through to TerminalWithModifierContent.
 */
package fleet.frontend.run.impl.terminal.view

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusState
import androidx.compose.ui.unit.Dp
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
import elnovia.ui.components.editor.EditorData
import elnovia.ui.components.editor.InterlineHostKey
import elnovia.ui.withModifier

/**
 * Bundles every value both layers need, so that the layout can be handed to a Box as a content
 * object; each invoke reads these fields and never reassigns them.
 */
internal class TerminalBoxContent(
  val paddingWidth: Dp,
  val outputHolder: EntityWithOutput,
  val viewId: String,
  val terminalStateCell: Cell<TerminalState>,
  val composableTextCell: StateCell<String>,
  val editorModel: TerminalEditorModel,
  val visibleOffsets: StateCell<VisibleOffsets>,
  val searchSessionEntity: TerminalTextSearchSessionEntity?,
  val textSpec: TextSpec,
  val input: Channel<Blob>,
  val selectorState: StateCell<Any?>,
  val interlineHostKey: InterlineHostKey,
  val isClearTerminalEnabled: (RunConfigEntity?, EntityWithOutput) -> Boolean,
  val onClearTerminal: (PluginScope, entityWithOutput: EntityWithOutput, TerminalState) -> Unit,
  val enableInputHandler: Boolean,
  val editorDataCell: StateCell<EditorData?>,
  val gutterWidth: StateCell<Dp>,
  val focusState: MutableState<FocusState?>
) : @Composable (BoxScope) -> Unit {
  /**
   * Emits the terminal content first and the gutter second. In a Box, later children draw over
   * earlier ones, which is what puts the gutter above the text. matchParentSize is a BoxScope
   * extension, so it is reached through boxScope.run. It sizes the gutter to the box after the
   * other content is measured, so the overlay never enlarges the box.
   */
  @Composable override fun invoke(boxScope: BoxScope) {
    // Throws ClassCastException when the box scope is not also an ElnoviaContext;
    // TerminalGutterBoxContent and TerminalGutterContent rely on the same cast.
    val context = boxScope as ElnoviaContext

    // Padding wraps only the terminal content, so the gutter layer is not inset and spans the
    // box's full width.
    context.withModifier(
      Modifier.padding(horizontal = paddingWidth),
      TerminalWithModifierContent(
        outputHolder,
        viewId,
        terminalStateCell,
        composableTextCell,
        editorModel,
        visibleOffsets,
        searchSessionEntity,
        textSpec,
        input,
        selectorState,
        interlineHostKey,
        isClearTerminalEnabled,
        onClearTerminal,
        enableInputHandler,
        editorDataCell
      )
    )

    // Gutter overlay on top of the terminal content
    context.Box(
      modifier = boxScope.run { Modifier.matchParentSize() },
      propagateMinConstraints = true,
      content = TerminalGutterBoxContent(
        editorDataCell,
        gutterWidth,
        focusState
      )
    )
  }
}
