package fleet.frontend.ui.layout.window

import fleet.frontend.ui.components.VimCommandLineView
import fleet.frontend.ui.editor.VimCommandLineRenderer
import elnovia.ElnoviaContext

internal object WindowViewRenderWindowGridClosure5x1x2 : (ElnoviaContext) -> Unit {

  override fun invoke(context: ElnoviaContext) {
    with(context) {
      // Only the first registered renderer is shown; with none, nothing is drawn.
      VimCommandLineRenderer.all().firstOrNull()?.let { VimCommandLineView(it) }
    }
  }
}
