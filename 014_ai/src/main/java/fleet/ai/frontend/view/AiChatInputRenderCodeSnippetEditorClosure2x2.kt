/*
 * Renders the given editor entity inside an ElnoviaContext as a stripped-down preview. It starts
 * from previewEditorSettings and overrides rendering keys one at a time.
 */
package fleet.ai.frontend.view

import fleet.common.document.EditorEntity
import fleet.frontend.editor.EditorRenderingSettingsKeys
import fleet.frontend.ui.editor.EditorSettingsKey
import fleet.frontend.ui.editor.editorEntityView
import fleet.frontend.ui.editor.previewEditorSettings
import elnovia.ElnoviaContext
import elnovia.model.components.editor.RenderLineNumbers

internal class AiChatInputRenderCodeSnippetEditorClosure2x2(
  private val editor: EditorEntity,
) : (ElnoviaContext) -> Unit {
  /**
   * Each assoc call sets one EditorSettingsKey on the settings produced by the previous call.
   * Besides the features the comment names, this chain also turns off breakpoints, foldings and
   * line status, and sets scrollStartAtTheBottom to false.
   */
  override fun invoke(context: ElnoviaContext) {
    // Preview editor without line numbers, gutter markers, active line highlight or caret blinking.
    context.editorEntityView(editor,
        settings = previewEditorSettings.assoc(EditorSettingsKey(EditorRenderingSettingsKeys.activeLineHighlightEnabled),
            false).assoc(EditorSettingsKey(EditorRenderingSettingsKeys.lineNumbers),
            RenderLineNumbers.Off).assoc(EditorSettingsKey(EditorRenderingSettingsKeys.showBreakpoints),
            false).assoc(EditorSettingsKey(EditorRenderingSettingsKeys.showFoldings),
            false).assoc(EditorSettingsKey(EditorRenderingSettingsKeys.showLineStatus),
            false).assoc(EditorSettingsKey(EditorRenderingSettingsKeys.scrollStartAtTheBottom),
            false).assoc(EditorSettingsKey(EditorRenderingSettingsKeys.caretBlinkingEnabled),
            false))
  }
}
