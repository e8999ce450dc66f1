/*
 * Shows one EditorEntity through editorEntityView when called with an ElnoviaContext. It starts
 * from previewEditorSettings and overrides seven rendering keys for this snippet view.
 */
package fleet.ai.frontend.view

import androidx.compose.runtime.Composable

import fleet.common.document.EditorEntity
import fleet.frontend.editor.EditorRenderingSettingsKeys
import fleet.frontend.ui.editor.EditorSettingsKey
import fleet.frontend.ui.editor.editorEntityView
import fleet.frontend.ui.editor.previewEditorSettings

import elnovia.ElnoviaContext
import elnovia.model.components.editor.RenderLineNumbers

// Renders the snippet editor with the preview settings, minus line decorations and caret blinking.
internal class AiChatInputRenderCodeSnippetEditorClosure2x2(
    private val editor: EditorEntity,
) : @Composable (ElnoviaContext) -> Unit {
    @Composable override fun invoke(context: ElnoviaContext) {
        with(context) {
            // Each assoc is chained on the result of the one before it, so the keys set here are
            // layered over previewEditorSettings.
            editorEntityView(editor, predefinedSettings = previewEditorSettings
                .assoc(EditorSettingsKey(EditorRenderingSettingsKeys.activeLineHighlightEnabled), false)
                .assoc(EditorSettingsKey(EditorRenderingSettingsKeys.lineNumbers), RenderLineNumbers.Off)
                .assoc(EditorSettingsKey(EditorRenderingSettingsKeys.showBreakpoints), false)
                .assoc(EditorSettingsKey(EditorRenderingSettingsKeys.showFoldings), false)
                .assoc(EditorSettingsKey(EditorRenderingSettingsKeys.showLineStatus), false)
                .assoc(EditorSettingsKey(EditorRenderingSettingsKeys.scrollStartAtTheBottom), false)
                .assoc(EditorSettingsKey(EditorRenderingSettingsKeys.caretBlinkingEnabled), false)
            )
        }
    }
}
