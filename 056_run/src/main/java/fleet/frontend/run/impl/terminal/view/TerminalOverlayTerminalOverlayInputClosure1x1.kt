/*
 * Builds the terminal overlay's input field from the shared editor and overlay state cells. It
 * first memoizes an effect over the icon prefix, space width and editor state. Then it builds an
 * editor model, a highlighter and editor data over one lexeme map that hides the total prefix.
 * Three child contents go to a multi-content layout whose measure policy gets the space metrics,
 * space width and both prefix states.
 */
package fleet.frontend.run.impl.terminal.view

import androidx.compose.runtime.Composable

import andel.editor.SimpleEditorState
import andel.text.TextRange
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.Layout
import fleet.compose.runtime.rememberCell
import elnovia.ElnoviaContext
import elnovia.StateCell
import elnovia.memo
import elnovia.model.Action
import elnovia.model.ThemeKey
import elnovia.model.components.editor.TextAttributesKey
import elnovia.model.editorScheme
import elnovia.ui.components.editor.CharacterMetrics

internal class TerminalOverlayTerminalOverlayInputClosure1x1(
  private val iconPrefixState: State<String>,
  private val iconKey: ThemeKey<String>?,
  private val trimmedPrefixState: State<String>,
  private val editorState: StateCell<SimpleEditorState>,
  private val state: StateCell<TerminalOverlayInputState>,
  private val contextActions: List<Action>,
  private val hintText: String?,
  private val modifier: Modifier,
) : @Composable (ElnoviaContext, State<CharacterMetrics>, State<String>) -> Unit {
  @Composable override fun invoke(context: ElnoviaContext, spaceMetricsState: State<CharacterMetrics>, totalPrefixState: State<String>) {
    // The space width is read once here, and its raw value goes into the memoized closure, so that
    // closure is rebuilt when the width changes.
    val spaceWidth = spaceMetricsState.value.width
    context.memo(
      TerminalOverlayTerminalOverlayInputClosure1x1x1(iconPrefixState, iconKey, spaceWidth.value, trimmedPrefixState, editorState, state)
    )
    val editorModel = TerminalOverlayTerminalOverlayInputEditorModelClosure1x1x1(editorState, totalPrefixState)
    // The prefix is drawn transparent, the rest of the input with regular text attributes
    val lexemeStore: Map<TextRange, TextAttributesKey> = context.memo {
      // For a total prefix "> " (length 2) and a document "> ls" (4 chars), this gives [0,2)
      // transparent and [2,4) text. When the document holds only the prefix, the second range is
      // empty.
      val prefixLength = totalPrefixState.value.length.toLong()
      val totalLength = read(editorState).document.text.charCount.toLong()
      mapOf(
        TextRange(0L, prefixLength) to editorScheme.transparent,
        TextRange(prefixLength, totalLength) to editorScheme.text,
      )
    }
    // The highlighter and the editor data are both built over the same lexeme map, so the prefix
    // hiding stays consistent between them.
    val highlighter = context.memo(TerminalOverlayTerminalOverlayInputHighlighterClosure1x1x1(lexemeStore))
    val editorData = context.memo(
      TerminalOverlayTerminalOverlayInputEditorDataClosure1x1x1(editorState, lexemeStore, highlighter)
    )
    // Length of the input without the prefix
    val textLength = context.rememberCell {
      // With the same example, this is 4 - 2 = 2. It is 0 when nothing has been typed after the
      // prefix.
      read(editorState).document.text.charCount.toLong() - totalPrefixState.value.length
    }
    // The list order is the order in which the multi-content measure policy receives each
    // content's measurables: editor first, then hint, then icon.
    context.Layout(
      listOf(
        TerminalOverlayTerminalOverlayInputClosure1x1x2(editorData, editorModel, contextActions),
        TerminalOverlayTerminalOverlayInputClosure1x1x3(textLength, editorData, hintText, totalPrefixState),
        TerminalOverlayTerminalOverlayInputClosure1x1x4(iconKey),
      ),
      modifier,
      TerminalOverlaySamAndroidxComposeUiLayoutMultiContentMeasurePolicyClosure0(
        TerminalOverlayTerminalOverlayInputClosure1x1x5(spaceMetricsState, spaceWidth, iconPrefixState, trimmedPrefixState)
      ),
    )
  }
}
