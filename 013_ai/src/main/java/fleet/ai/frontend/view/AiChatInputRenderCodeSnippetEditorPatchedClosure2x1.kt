/*
 * Called with an ElnoviaContext, it reads the transparent colour from that context's current theme
 * and passes it to patch as the value for the editor error key.
 */
package fleet.ai.frontend.view

import androidx.compose.runtime.Composable

import fleet.compose.theme.theme

import elnovia.ElnoviaContext
import elnovia.model.Theme
import elnovia.model.editorScheme

// Theme in which the editor's error highlighting is made transparent.
internal object AiChatInputRenderCodeSnippetEditorPatchedClosure2x1 : @Composable (ElnoviaContext) -> Theme {
    @Composable override fun invoke(context: ElnoviaContext): Theme = context.theme.patch(
        editorScheme.error.key to context.theme[editorScheme.transparent.key]
    )
}
