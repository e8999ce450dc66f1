/*
 * Renders a terminal view inside a column. terminalViewContent swaps in the default clear-terminal
 * check and action when the caller passes null, packs every argument into a
 * TerminalViewColumnContent and invokes it at once on its own column scope. That object draws a
 * Box, keeps a gutter-width state and a padding derived from it, hands font metrics,
 * resizeTerminal and that padding to measureSize, and inside measureSize's block calls
 * terminalContent with its fields. Views with a search session also register a destroy handler
 * built from the selector state.
 */
package fleet.frontend.run.impl.terminal.view

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.ui.unit.dp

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
import elnovia.ReadScope
import elnovia.StateCell
import elnovia.memo
import elnovia.onDestroy
import elnovia.state
import elnovia.ui.components.editor.MonospacedFontMetrics
import elnovia.ui.core.ScrollState

/**
 * Holds the arguments of one terminalViewContent call as fields so the body can run as a
 * composable function object. Both clear-terminal callbacks are non-null here; resizeTerminal goes
 * only to measureSize, and every other field reaches terminalContent unchanged.
 */
private class TerminalViewColumnContent(
  val monospacedFontMetrics: MonospacedFontMetrics,
  val resizeTerminal: (ReadScope, Int, Int) -> Unit,
  val terminalStateCell: Cell<TerminalState>,
  val isHorizontallyScrollable: Boolean,
  val scrollStateCell: StateCell<ScrollState>,
  val outputHolder: EntityWithOutput,
  val viewId: String,
  val composableTextCell: StateCell<String>,
  val editorModel: TerminalEditorModel,
  val visibleOffsets: StateCell<VisibleOffsets>,
  val searchSessionEntity: TerminalTextSearchSessionEntity?,
  val textSpec: TextSpec,
  val input: Channel<Blob>,
  val selectorState: StateCell<Any?>,
  val isClearTerminalEnabled: (RunConfigEntity?, EntityWithOutput) -> Boolean,
  val onClearTerminal: (PluginScope, EntityWithOutput, TerminalState) -> Unit,
  val enableInputHandler: Boolean
) : @Composable (ColumnScope) -> Unit {

  /**
   * Precondition: p1 must also be an ElnoviaContext, because the cast below fails with a
   * ClassCastException for any other column scope.
   */
  @Composable override fun invoke(p1: ColumnScope) {
    // The column scope handed in is also the context of this composition, as is the box scope below.
    (p1 as ElnoviaContext).Box(propagateMinConstraints = true) { with(this as ElnoviaContext) {
      // Seeded with TextGutterWidth; the same cell goes to terminalContent and is read by the
      // padding memo below.
      val gutterWidth = state { TextGutterWidth }
      // Padding exists only beside a visible gutter: a width that reads 0.dp gives 0.dp, and any
      // other width, say 20.dp, gives a fixed 4.dp.
      val gutterPadding = memo { if (read(gutterWidth) == 0.dp) 0.dp else 4.dp }
      // Measuring and the content get the same padding value, so both account for the gutter
      // alike.
      measureSize(monospacedFontMetrics, resizeTerminal, gutterPadding) {
        terminalContent(
          terminalStateCell = terminalStateCell,
          monospacedFontMetrics = monospacedFontMetrics,
          isHorizontallyScrollable = isHorizontallyScrollable,
          scrollStateCell = scrollStateCell,
          paddingWidth = gutterPadding,
          outputHolder = outputHolder,
          viewId = viewId,
          composableTextCell = composableTextCell,
          editorModel = editorModel,
          visibleOffsets = visibleOffsets,
          searchSessionEntity = searchSessionEntity,
          textSpec = textSpec,
          input = input,
          selectorState = selectorState,
          isClearTerminalEnabled = isClearTerminalEnabled,
          onClearTerminal = onClearTerminal,
          enableInputHandler = enableInputHandler,
          gutterWidth = gutterWidth
        )
      }
      // Only views with a search session register the cleanup: when the session goes (the find panel
      // closed), the selector goes back to the terminal's editor, which takes the focus again.
      if (searchSessionEntity != null) {
        // The handler is built from the same selectorState cell that terminalContent receives.
        onDestroy(FocusEditorLambda(selectorState))
      }
    } }
  }

}

/**
 * The terminal of a terminal view in its column: measured with [monospacedFontMetrics], sized by [resizeTerminal],
 * with its gutter. Without a clear-terminal check or action of its own it gets the default ones.
 */
@Composable
internal fun ColumnScope.terminalViewContent(
  monospacedFontMetrics: MonospacedFontMetrics,
  resizeTerminal: (ReadScope, Int, Int) -> Unit,
  terminalStateCell: Cell<TerminalState>,
  isHorizontallyScrollable: Boolean,
  scrollStateCell: StateCell<ScrollState>,
  outputHolder: EntityWithOutput,
  viewId: String,
  composableTextCell: StateCell<String>,
  editorModel: TerminalEditorModel,
  visibleOffsets: StateCell<VisibleOffsets>,
  searchSessionEntity: TerminalTextSearchSessionEntity?,
  textSpec: TextSpec,
  input: Channel<Blob>,
  selectorState: StateCell<Any?>,
  isClearTerminalEnabled: ((RunConfigEntity?, EntityWithOutput) -> Boolean)?,
  onClearTerminal: ((PluginScope, EntityWithOutput, TerminalState) -> Unit)?,
  enableInputHandler: Boolean,
) {
  // A new object is built on each call and run right away with this column scope; null callbacks
  // become function references to the defaults.
  TerminalViewColumnContent(
    monospacedFontMetrics, resizeTerminal, terminalStateCell, isHorizontallyScrollable, scrollStateCell, outputHolder, viewId,
    composableTextCell, editorModel, visibleOffsets, searchSessionEntity, textSpec, input, selectorState,
    isClearTerminalEnabled ?: ::defaultClearTerminalEnabled,
    onClearTerminal ?: PluginScope::defaultClearTerminalAction,
    enableInputHandler,
  )(this)
}
