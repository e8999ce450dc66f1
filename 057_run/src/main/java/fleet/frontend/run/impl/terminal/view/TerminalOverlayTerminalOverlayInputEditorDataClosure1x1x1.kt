/*
 * Builds the terminal input's editor data from the current editor state, each time it is invoked.
 * The theme is patched so that the editor surface and the transparent scheme draw nothing, while
 * plain text keeps a background.
 */
package fleet.frontend.run.impl.terminal.view

import andel.editor.SimpleEditorState
import andel.text.TextRange

import androidx.compose.ui.graphics.Color

import fleet.compose.theme.Theme
import fleet.compose.theme.keys.ThemeKeys
import fleet.compose.theme.keys.textAttrs
import fleet.compose.theme.text.TextAttributes

import elnovia.ElnoviaContext
import elnovia.StateCell
import elnovia.model.EditorScheme
import elnovia.model.components.editor.ClosedSyntaxHighlighter
import elnovia.model.components.editor.TextAttributesKey
import elnovia.ui.components.editor.EditorData
import elnovia.ui.components.editor.editorData

internal class TerminalOverlayTerminalOverlayInputEditorDataClosure1x1x1(
  private val editorState: StateCell<SimpleEditorState>,
  private val lexemeStore: Map<TextRange, TextAttributesKey>,
  private val highlighter: ClosedSyntaxHighlighter<Map<TextRange, TextAttributesKey>>,
) : (ElnoviaContext) -> EditorData {
  override fun invoke(cx: ElnoviaContext): EditorData {
    // The text background is read from the unpatched cx.Theme, so text still takes the original
    // editor background even though the editor surface itself becomes transparent.
    val theme = cx.Theme.patch(
      ThemeKeys.editorBackground to Color.Transparent,
      EditorScheme.transparent.key to TextAttributes(
        Color.Transparent,
        Color.Transparent,
      ),
      EditorScheme.text.key to
        cx.Theme.textAttrs(EditorScheme.text).copy(
          background = cx.Theme[ThemeKeys.editorBackground],
        ),
    )
    // Both the current value read from the cell and the cell itself are passed to editorData.
    return cx.read(editorState).editorData(
      editorState = editorState,
      theme = theme,
      lexemeStore = lexemeStore,
      highlighter = highlighter,
    )
  }
}
