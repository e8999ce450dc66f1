/*
 * Builds the terminal overlay input from shared editor state and the total prefix. The prefix and
 * editor state feed a chain of memoized objects: lexeme store, then highlighter, then editor data.
 * Three content lambdas are then handed to a multi-content Layout. Its measure policy gets both
 * the space metrics state and a width read from it, plus the icon and trimmed prefix states.
 */
package fleet.frontend.run.impl.terminal.view

import andel.editor.SimpleEditorState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.Layout
import fleet.compose.runtime.rememberCell
import elnovia.ElnoviaContext
import elnovia.StateCell
import elnovia.memo
import elnovia.model.Action
import elnovia.model.ThemeKey
import elnovia.ui.components.editor.CharacterMetrics

/**
 * The composable content of the terminal overlay input:
 * three parts laid out by a multi-content measure policy that depends on the width of a space character.
 */
internal class TerminalOverlayTerminalOverlayInputClosure1x1(
  val iconPrefixState: State<String>,
  val iconKey: ThemeKey<String>,
  val trimmedPrefixState: State<String>,
  val editorState: StateCell<SimpleEditorState>,
  val state: StateCell<TerminalOverlayInputState>,
  val contextActions: List<Action>,
  val hintText: String,
  val modifier: Modifier,
) : @Composable (ElnoviaContext, spaceMetricsState: State<CharacterMetrics>, totalPrefixState: State<String>) -> Unit {
  override fun invoke(scope: ElnoviaContext, spaceMetricsState: State<CharacterMetrics>, totalPrefixState: State<String>) = scope.run {
    run {
      // Reading the State here makes this body rerun when the space metrics change. The same width
      // goes to the first memo and to the measure policy.
      val spaceWidth = spaceMetricsState.value.width
      // The memo's result is not kept, so this call matters only for running that closure.
      memo(TerminalOverlayTerminalOverlayInputClosure1x1x1(
        iconPrefixState, iconKey, spaceWidth, trimmedPrefixState, editorState, state,
      ))

      // Unlike its neighbours, the model is not memoized and is rebuilt on every run of this body.
      val editorModel = TerminalOverlayTerminalOverlayInputEditorModelClosure1x1x1(editorState, totalPrefixState)

      // The order of these memos is required: the highlighter needs the lexeme store, and the
      // editor data needs both.
      val lexemeStore = memo(TerminalOverlayTerminalOverlayInputLexemeStoreClosure1x1x1(totalPrefixState, editorState))

      val highlighter = memo(TerminalOverlayTerminalOverlayInputHighlighterClosure1x1x1(lexemeStore))

      val editorData = memo(TerminalOverlayTerminalOverlayInputEditorDataClosure1x1x1(editorState, lexemeStore, highlighter))

      // The text length cell is used only by the second content.
      val textLength = rememberCell(TerminalOverlayTerminalOverlayInputTextLengthClosure1x1x1(editorState, totalPrefixState))

      // In a multi-content Layout, each lambda's position in this list is the index under which
      // the measure policy receives its measurables.
      Layout(
        listOf(
          TerminalOverlayTerminalOverlayInputClosure1x1x2(editorData, editorModel, contextActions),
          TerminalOverlayTerminalOverlayInputClosure1x1x3(textLength, editorData, hintText, totalPrefixState),
          TerminalOverlayTerminalOverlayInputClosure1x1x4(iconKey)
        ),
        modifier,
        TerminalOverlaySamAndroidxComposeUiLayoutMultiContentMeasurePolicyClosure0(
          TerminalOverlayTerminalOverlayInputClosure1x1x5(spaceMetricsState, spaceWidth, iconPrefixState, trimmedPrefixState)
        ),
      )
    }
  }
}
