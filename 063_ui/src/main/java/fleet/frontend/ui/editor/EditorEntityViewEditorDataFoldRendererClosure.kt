package fleet.frontend.ui.editor

import andel.lines.Fold
import fleet.frontend.getRenderer
import elnovia.ElnoviaContext

internal object EditorEntityViewEditorDataFoldRendererClosure : (ElnoviaContext, Fold) -> Unit {
  override fun invoke(editorData: ElnoviaContext, fold: Fold) {
    // Nothing is drawn for a fold that has no renderer.
    getRenderer(fold)?.invoke(editorData, fold)
  }
}
