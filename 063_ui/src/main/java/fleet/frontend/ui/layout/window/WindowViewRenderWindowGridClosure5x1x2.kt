/*
 * Shows the Vim command line for the first renderer that VimCommandLineRenderer.all() returns, and
 * draws nothing when that returns no renderer.
 */
package fleet.frontend.ui.layout.window

import androidx.compose.runtime.Composable
import fleet.frontend.ui.components.VimCommandLineView
import fleet.frontend.ui.editor.VimCommandLineRenderer
import elnovia.ElnoviaContext

internal object WindowViewRenderWindowGridClosure5x1x2 : @Composable (ElnoviaContext) -> Unit {

  @Composable
  override fun invoke(context: ElnoviaContext) {
    with(context) {
      VimCommandLineRenderer.all().firstOrNull()?.let { VimCommandLineView(it) }
    }
  }
}
