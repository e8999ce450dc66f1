/*
 * Builds the input line of a terminal overlay, an editor whose document starts with a prompt
 * prefix followed by editable text. terminalOverlayInputState creates the starting state and
 * splits the prefix into its visible part and its trailing whitespace. terminalOverlayInput reads
 * both parts back through cells and passes them, with the terminal editor meta, to closure objects
 * that derive the full prefix and render the input. The remaining helpers draw an aligned hint,
 * colour text from a fixed range map and keep carets after the prefix.
 */
package fleet.frontend.run.impl.terminal.view

import andel.editor.CaretPosition
import andel.editor.MutableEditor
import andel.editor.moveAllCarets
import andel.editor.simpleEditor
import andel.intervals.Interval
import andel.text.Text
import andel.text.TextRange
import andel.text.TextView

import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color

import fleet.compose.runtime.CellConsumer
import fleet.compose.runtime.rememberCell
import fleet.compose.theme.getTheme
import fleet.compose.theme.components.UiText
import fleet.compose.theme.components.buildThemedAnnotatedString
import fleet.compose.theme.keys.TextStyleKeys
import fleet.compose.theme.keys.ThemeKeys
import fleet.compose.theme.text.ElnoviaParagraphStyle
import fleet.frontend.run.impl.terminal.TerminalState
import fleet.util.openmap.BoundedOpenMap

import elnovia.ElnoviaContext
import elnovia.StateCell
import elnovia.lens
import elnovia.model.Action
import elnovia.model.ThemeKey
import elnovia.model.components.editor.ClosedSyntaxHighlighter
import elnovia.model.components.editor.SyntaxHighlighter
import elnovia.model.components.editor.TextAttributesKey
import elnovia.model.components.editor.close
import elnovia.ui.components.editor.EditorData

@Composable
internal fun ElnoviaContext.terminalOverlayInput(
  state: StateCell<TerminalOverlayInputState>,
  terminalEditorMeta: State<BoundedOpenMap<EditorData, Any>>,
  modifier: Modifier = Modifier,
  iconKey: ThemeKey<String>? = null,
  hintText: String? = null,
  contextActions: List<Action> = emptyList(),
) {
  // A lens built from the two closure objects gives the editor part of the input state its own
  // cell, which is handed to the rendering closure.
  val editorState = lens(state, TerminalOverlayTerminalOverlayInputEditorStateClosure, TerminalOverlayTerminalOverlayInputEditorStateClosure2)
  // Each prefix part is derived from the input state in its own cell, so the consumer below
  // receives both values separately.
  val trimmedPrefixCell = rememberCell { read(state).trimmedPrefix }
  val iconPrefixCell = rememberCell { read(state).iconPrefix }

  CellConsumer(trimmedPrefixCell, iconPrefixCell) { trimmedPrefixState, iconPrefixState ->
    val totalPrefixCell = rememberCell(TerminalOverlayTerminalOverlayInputTotalPrefixCellClosure1x1(trimmedPrefixState, iconPrefixState))
    // Space metrics depend only on the terminal editor meta, not on the prefix cells.
    val spaceMetricsCell = rememberCell(TerminalOverlayTerminalOverlayInputSpaceMetricsCellClosure1x1(terminalEditorMeta))

    // The final closure receives the values of both cells plus the prefix states, the editor cell,
    // the whole state cell and the caller's options.
    CellConsumer(
      spaceMetricsCell,
      totalPrefixCell,
      TerminalOverlayTerminalOverlayInputClosure1x1(
        iconPrefixState,
        iconKey,
        trimmedPrefixState,
        editorState,
        state,
        contextActions,
        hintText,
        modifier,
      )
    )
  }
}

@Composable
internal fun ElnoviaContext.terminalTextHint(
  prefix: String,
  hintText: String,
  background: Color = getTheme().get(ThemeKeys.editorBackground)
) {
  UiText(
    text = buildThemedAnnotatedString {
      // The prefix is drawn fully transparent, so it only takes up width and the hint starts where
      // typed text would start after the prompt.
      text(prefix, TextStyleKeys.code, color = Color.Transparent, background = Color.Transparent)
      text(hintText, TextStyleKeys.code, background = background, color = theme.get(ThemeKeys.textSecondary))
    },
    style = TextStyleKeys.code,
    paragraphStyle = ElnoviaParagraphStyle.multiline
  )
}

// trailing whitespace of the prefix is kept apart as the room reserved for the icon
internal fun terminalOverlayInputState(text: String, prefix: String): TerminalOverlayInputState {
  // Splits after the last non-whitespace character: for "$ > ", prefixEnd is 3, giving "$ >" and "
  // ". An all-whitespace prefix gives prefixEnd 0, so all of it becomes iconPrefix, and an empty
  // prefix gives two empty parts.
  val prefixEnd = prefix.indexOfLast { !it.isWhitespace() } + 1
  val trimmedPrefix = prefix.substring(0, prefixEnd)
  val iconPrefix = prefix.substring(prefixEnd)
  // The document holds prefix and text together, so prefix "> " with text "ls" starts as "> ls",
  // soft-wrapped with the terminal's wrap builder.
  return TerminalOverlayInputState(
    editorState = simpleEditor(
      Text.fromString(prefix + text),
      softWrapEnabled = true,
      softWrapBuilder = TerminalState.softWrapBuilder
    ),
    trimmedPrefix = trimmedPrefix,
    iconPrefix = iconPrefix
  )
}

internal fun overlayHighlighter(
  lexemeStore: Map<TextRange, TextAttributesKey>
): ClosedSyntaxHighlighter<Map<TextRange, TextAttributesKey>> =
  (
    object : SyntaxHighlighter<Map<TextRange, TextAttributesKey>, Map<TextRange, TextAttributesKey>> {
      // The stored map is used as the highlighter state unchanged.
      override fun init(syntax: Map<TextRange, TextAttributesKey>): Map<TextRange, TextAttributesKey> =
        syntax

      // textView and range are ignored: every call returns one interval per stored entry, built
      // from its TextRange and attribute key, and hands the same map back as the next state.
      override fun highlightRange(
        state: Map<TextRange, TextAttributesKey>,
        textView: TextView,
        range: TextRange,
      ): Pair<List<Interval<*, TextAttributesKey>>, Map<TextRange, TextAttributesKey>> =
        state.map { Interval(0L, it.key, false, false, it.value) } to state
    }
  ).close(lexemeStore)

// keeps every caret and selection inside the editable text after the prefix
internal fun MutableEditor.adjustTerminalInputCarets(totalPrefixLen: Long, totalLen: Long) {
  // For prefix length 4 and total length 10, offset 2 becomes 4 and 12 becomes 10. coerceIn throws
  // if totalPrefixLen is greater than totalLen.
  fun Long.fixOffset(): Long = coerceIn(totalPrefixLen, totalLen)

  // Both selection ends are clamped along with the offset, so no selection can reach into the
  // prefix.
  moveAllCarets { caret ->
    caret.copy(
      position = CaretPosition(
        selectionStart = caret.position.selectionStart.fixOffset(),
        offset = caret.offset.fixOffset(),
        selectionEnd = caret.position.selectionEnd.fixOffset(),
      )
    )
  }
}

/** [adjustTerminalInputCarets] with the prefix length counted in characters of a string. */
internal fun MutableEditor.adjustTerminalInputCarets(totalPrefixLen: Int, totalLen: Long) =
  adjustTerminalInputCarets(totalPrefixLen.toLong(), totalLen)
