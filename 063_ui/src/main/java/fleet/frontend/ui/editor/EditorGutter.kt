package fleet.frontend.ui.editor

import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusState
import androidx.compose.ui.unit.dp
import fleet.compose.theme.density
import fleet.compose.theme.getTheme
import fleet.compose.theme.keys.ThemeKeys
import fleet.compose.theme.text.ElnoviaParagraphStyle
import fleet.compose.theme.components.toTextStyle
import elnovia.ClosureContext
import elnovia.ElnoviaContext
import elnovia.memo
import elnovia.ui.components.editor.EditorData
import elnovia.ui.components.editor.editorTextSpec
import elnovia.ui.components.editor.lineHeight
import elnovia.ui.components.editor.measuringFont
import elnovia.ui.core.boundary

/**
 * The gutter beside an editor, on [side]: the extension column of [extender], the line status, the
 * line numbers (with the hover widget of the line under the pointer), the gutter widgets and the fold
 * markers. A gutter disabled in the editor data keeps only the extension column. [focusState] tells
 * whether the editor has the focus, for the current-line highlight. Returns the layout of the
 * columns, so the editor and the views lined up with the gutter can take its width.
 */
@Composable
fun ElnoviaContext.EditorGutter(
  editorData: State<EditorData>,
  side: GutterSide,
  focusState: ClosureContext.() -> FocusState?,
  extender: GutterExtender?,
  modifier: Modifier = Modifier,
): GutterLayout {
  val gutterDisabled = memo(EditorGutterEditorGutterClosure(editorData))
  val settings = memo(EditorGutterEditorGutterClosure2(editorData))
  val hoverRenderer = settings.gutterHoverRenderer
  val hoverWidgetsEnabled = !gutterDisabled && settings.gutterHoverWidgetsSupported && hoverRenderer != null
  val lineNumbersEnabled = !gutterDisabled && settings.lineNumbersEnabled
  val lineStatusEnabled = !gutterDisabled && settings.lineStatusEnabled
  val hasFoldings = !gutterDisabled && settings.hasFoldings

  val theme = getTheme()
  // The digits use the editor's code font, so line numbers match the text beside them.
  val gutterTextSpec = editorTextSpec()
  val gutterTextStyle = gutterTextSpec.toTextStyle(theme[ThemeKeys.editorLineNumberDefault], ElnoviaParagraphStyle.oneLine)
  // The font of the digits, sized in dp like the editor's character metrics and found as they find it: the editor's
  // JetBrains Mono is a font of the program's own, which the platform's font manager lacks (a font of no typeface
  // measured the digits 0 wide, and the numbers stood out of their column).
  val gutterFont = memo(gutterTextSpec) { measuringFont(gutterTextSpec) }
  // The baseline of the digits, in pixels from the top of a line: the glyphs sit in the middle of
  // the line height.
  val digitBaseline: Float = with(density) {
    val metrics = gutterFont.metrics
    val glyphHeight = (metrics.descent - metrics.ascent).dp.toPx()
    (lineHeight(gutterTextSpec).toPx() - glyphHeight) / 2 - metrics.ascent.dp.toPx()
  }

  val layout = EditorGutterEditorGutterLayoutClosure(
    editorData,
    side,
    extender,
    lineStatusEnabled,
    lineNumbersEnabled,
    hoverWidgetsEnabled,
    gutterFont,
    theme,
    hasFoldings,
  )(this)

  boundary(
    EditorGutterEditorGutterClosure3(
      editorData,
      hoverWidgetsEnabled,
      modifier,
      layout,
      gutterTextSpec,
      gutterTextStyle,
      theme,
      focusState,
      lineNumbersEnabled,
      side,
      extender,
      lineStatusEnabled,
      hasFoldings,
      digitBaseline,
      extender != null,
      // Without a hover widget the hover column is off, so this one is never shown.
      hoverRenderer ?: BreakpointHoverRenderer,
    )
  )
  return layout
}
