/*
 * Wraps a content function as a callable that passes its context straight through.
 */
package fleet.frontend.ui.editor

import elnovia.ElnoviaContext

internal class EditorEntityViewDistractionFreeModeViewClosure1x1(private val content: (ElnoviaContext) -> Unit) : (ElnoviaContext) -> Unit {

  override fun invoke(centeredEditorView: ElnoviaContext) = content(centeredEditorView)
}
