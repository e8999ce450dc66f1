/*
 * Builds the EditorData for the terminal input editor from a locally patched theme. The patch
 * makes the editor background and the transparent scheme entry fully transparent. Plain text keeps
 * the surrounding editor background colour as its own background. The state is read through the
 * context on every call, and the lexeme store and highlighter are passed through unchanged.
 */
package fleet.frontend.run.impl.terminal.view

import androidx.compose.runtime.Composable

import andel.editor.SimpleEditorState
import andel.text.TextRange
import androidx.compose.ui.graphics.Color
import fleet.compose.theme.keys.ThemeKeys
import fleet.compose.theme.keys.textAttrs
import fleet.compose.theme.text.TextAttributes
import fleet.compose.theme.theme
import elnovia.ElnoviaContext
import elnovia.StateCell
import elnovia.model.components.editor.ClosedSyntaxHighlighter
import elnovia.model.components.editor.TextAttributesKey
import elnovia.model.editorScheme
import elnovia.ui.components.editor.EditorData
import elnovia.ui.components.editor.editorData

internal class TerminalOverlayTerminalOverlayInputEditorDataClosure1x1x1(
  private val editorState: StateCell<SimpleEditorState>,
  private val lexemeStore: Map<TextRange, TextAttributesKey>,
  private val highlighter: ClosedSyntaxHighlighter<Map<TextRange, TextAttributesKey>>,
) : @Composable (ElnoviaContext) -> EditorData {
  @Composable override fun invoke(context: ElnoviaContext): EditorData {
    val theme = context.theme
    // The text entry takes its background from context.theme before patching, so it keeps the real
    // editor background while the editor surface itself becomes transparent.
    val editorTheme = theme.patch(
      ThemeKeys.editorBackground to Color.Transparent,
      editorScheme.transparent.key to TextAttributes(
        Color.Transparent,
        Color.Transparent,
      ),
      editorScheme.text.key to context.theme.textAttrs(editorScheme.text).copy(backgroundColor = context.theme[ThemeKeys.editorBackground])
    )
    // This read goes through the context, unlike the readNonReactive call in the editor model. The
    // same cell is also passed on, so the resulting data can refer back to it.
    return context.read(editorState).editorData(
      editorState, editorTheme, syntax = lexemeStore, highlighter = highlighter
    )
  }
}
