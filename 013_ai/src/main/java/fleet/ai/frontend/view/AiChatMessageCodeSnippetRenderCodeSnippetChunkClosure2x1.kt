/*
 * Renders one chat code snippet into a column as a 26 dp header row, followed by an editor view of
 * the snippet's editor. The header row's content comes from a separate closure that receives the
 * chunk and the snippet entity, and the chunk is used nowhere else here. The editor is drawn under
 * a theme copy and placed inside overlayBtn, which is sized to the header plus the editor's
 * measured text height.
 */
package fleet.ai.frontend.view

import elnovia.ElnoviaContext
import androidx.compose.runtime.Composable

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import fleet.ai.frontend.api.internal.AiChatSnippetEntity
import fleet.ai.frontend.api.internal.ChatMessageChunk
import fleet.common.document.EditorEntity
import fleet.compose.theme.LocalTheme
import fleet.compose.theme.ai.AiThemeKeys
import fleet.compose.theme.theme
import fleet.frontend.editor.EditorRenderingSettingsKeys
import fleet.frontend.editor.layout
import fleet.frontend.ui.editor.editorEntityView
import fleet.frontend.ui.editor.previewEditorSettings
import fleet.frontend.ui.editor.toEditorSettingsKey

import elnovia.memo
import elnovia.model.EditorScheme
import elnovia.model.components.editor.RenderLineNumbers
import elnovia.ui.components.editor.editorHeight
import elnovia.ui.components.editor.editorLineHeight
import elnovia.ui.core.boundary

internal class AiChatMessageCodeSnippetRenderCodeSnippetChunkClosure2x1(
  private val chunk: ChatMessageChunk.CodeSnippet,
  private val chatSnippetEntity: AiChatSnippetEntity,
  private val editor: EditorEntity
) : @Composable (ColumnScope) -> Unit {
  @Composable override fun invoke(columnScope: ColumnScope) {
    // The scopes that the view-context layouts give their content are view contexts too; any other scope uses the
    // root context.
    with((columnScope as? ElnoviaContext) ?: ElnoviaContext.Root) {
      // The 26 dp row height matches the 26 dp added to preferredHeight below, and both overlayBtn
      // and overlayBtnModifier take that sum.
      Row(
        modifier = Modifier.height(26.dp).background(theme[AiThemeKeys.aiSnippetHeaderBackground]).padding(horizontal = 12.dp),
        horizontalArrangement = Arrangement.spacedBy(4.dp),
        verticalAlignment = Alignment.CenterVertically,
        content = AiChatMessageCodeSnippetRenderCodeSnippetChunkClosure2x1x1(chunk, chatSnippetEntity)
      )
      // render the error color as transparent
      // The theme is read in composition; memo only keeps the patched copy.
      val currentTheme = theme
      val patchedTheme = memo {
        currentTheme.patch(EditorScheme.error.key to currentTheme[EditorScheme.transparent.key])
      }

      val layout = editor.layout
      val linesCache = layout?.linesCache
      // Height is measured only when the editor has a layout with a lines cache; editorHeight gets
      // that cache, the document text and the line height.
      val height = if (layout != null && linesCache != null) {
        editorHeight(linesCache, editor.document.text, editorLineHeight())
      }
      else {
        // Without a layout or lines cache the editor adds nothing, so the overlay is only as tall
        // as the header.
        0.dp
      }
      // Example: a measured editor height of 120 dp gives 146 dp; with no layout it gives 26 dp.
      val preferredHeight = height + 26.dp

      overlayBtn(chatSnippetEntity, preferredHeight) {
        // The patched theme is provided only around the editor preview, so the header row above
        // keeps the unpatched theme.
        CompositionLocalProvider(LocalTheme provides patchedTheme) {
          boundary {
            // The same preferred height given to overlayBtn also sizes this editor view through
            // overlayBtnModifier.
            val modifier = Modifier.then(
              overlayBtnModifier(chatSnippetEntity, preferredHeight)
            )

            // Starting from the preview defaults, gutter decorations and the active-line highlight
            // are turned off, and scrolling starts at the bottom.
            val editorSettingsMap = previewEditorSettings
              .assoc(EditorRenderingSettingsKeys.activeLineHighlightEnabled.toEditorSettingsKey(), false)
              .assoc(EditorRenderingSettingsKeys.lineNumbers.toEditorSettingsKey(), RenderLineNumbers.Off)
              .assoc(EditorRenderingSettingsKeys.showBreakpoints.toEditorSettingsKey(), false)
              .assoc(EditorRenderingSettingsKeys.showFoldings.toEditorSettingsKey(), false)
              .assoc(EditorRenderingSettingsKeys.showLineStatus.toEditorSettingsKey(), false)
              .assoc(EditorRenderingSettingsKeys.scrollStartAtTheBottom.toEditorSettingsKey(), true)

            editorEntityView(editor, modifier, editorSettingsMap)
          }
        }
      }
    }
  }
}
