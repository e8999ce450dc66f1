/*
 * Adapts inlineCompletionInterline to a three-argument function value, passing the context,
 * interline and editor data through unchanged; as an object it keeps no state.
 */
package fleet.frontend.code.inlineCompletion

import fleet.util.openmap.BoundedOpenMap
import elnovia.ElnoviaContext
import elnovia.ui.components.editor.EditorData

object InlineCompletionInlineCompletionExtClosure2 : (ElnoviaContext, InlineCompletionInterline, BoundedOpenMap<EditorData, Any>) -> Unit {
  override fun invoke(scope: ElnoviaContext, interline: InlineCompletionInterline, editorData: BoundedOpenMap<EditorData, Any>) {
    inlineCompletionInterline(scope, interline, editorData)
  }
}
