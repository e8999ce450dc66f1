/*
 * Renders the body of a new-file tab by passing the captured tab and the view entity the handle
 * currently holds to newFileTabView; the render options are ignored.
 */
package fleet.frontend.ui.editor

import androidx.compose.runtime.Composable
import fleet.frontend.editor.NewFileTabEntity
import fleet.frontend.editor.NewFileViewLocation
import fleet.frontend.navigation.RenderOptions
import fleet.frontend.navigation.ViewHandle
import elnovia.ElnoviaContext

internal class NewFileTabViewNewFileTabExtClosure1x1x2x1x6(
  private val tabEntity: NewFileTabEntity,
  private val viewHandle: ViewHandle<NewFileViewLocation>,
) : @Composable (ElnoviaContext, RenderOptions) -> Unit {
  @Composable
  override fun invoke(renderer: ElnoviaContext, it: RenderOptions) {
    with(renderer) {
      newFileTabView(tabEntity, viewHandle.get())
    }
  }
}
