/*
 * Singleton composable function object that renders an inline-completion interline block by
 * handing it to the context's inlineCompletionInterline extension.
 */
package fleet.frontend.code.inlineCompletion

import androidx.compose.runtime.Composable

import fleet.util.openmap.BoundedOpenMap
import elnovia.ElnoviaContext
import elnovia.ui.components.editor.EditorData

/**
 * Interline renderer for inline completions
 */
internal object InlineCompletionInlineCompletionExtClosure2 : @Composable (ElnoviaContext, InlineCompletionInterline, BoundedOpenMap<EditorData, Any>) -> Unit {
  @Composable override fun invoke(context: ElnoviaContext, block: InlineCompletionInterline, meta: BoundedOpenMap<EditorData, Any>) {
    // Block and meta are forwarded as-is, so all rendering lives in inlineCompletionInterline.
    context.inlineCompletionInterline(block, meta)
  }
}
