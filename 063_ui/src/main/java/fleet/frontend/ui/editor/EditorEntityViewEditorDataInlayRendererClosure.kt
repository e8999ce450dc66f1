package fleet.frontend.ui.editor

import andel.lines.Inlay
import fleet.frontend.getRenderer
import elnovia.ElnoviaContext

internal object EditorEntityViewEditorDataInlayRendererClosure : (ElnoviaContext, Inlay) -> Unit {
  override fun invoke(editorData: ElnoviaContext, inlay: Inlay) {
    // Nothing is drawn for an inlay that has no renderer.
    getRenderer(inlay)?.invoke(editorData, inlay)
  }
}
