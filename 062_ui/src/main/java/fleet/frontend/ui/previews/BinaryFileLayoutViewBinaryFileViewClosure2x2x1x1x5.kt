/*
 * Draws the body of a binary file view by passing its view entity to binaryEditorLayoutEntityView
 * within the renderer's context.
 */
package fleet.frontend.ui.previews

import fleet.frontend.layout.BinaryFileViewEntity
import fleet.frontend.navigation.RenderOptions

import elnovia.ElnoviaContext

internal class BinaryFileLayoutViewBinaryFileViewClosure2x2x1x1x5(private val view: BinaryFileViewEntity) : (ElnoviaContext, RenderOptions) -> Unit {
  override fun invoke(renderer: ElnoviaContext, options: RenderOptions): Unit = renderer.run {
    binaryEditorLayoutEntityView(view)
  }
}
