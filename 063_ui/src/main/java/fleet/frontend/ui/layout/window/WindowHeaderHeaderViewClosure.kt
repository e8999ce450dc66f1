/*
 * Picks the window header renderer from the main toolbar style. Old draws the header and New draws
 * the main toolbar, both for the same header entity.
 */
package fleet.frontend.ui.layout.window

import androidx.compose.runtime.Composable
import androidx.compose.ui.focus.FocusRequester
import fleet.frontend.layout.WindowHeaderEntity
import elnovia.ElnoviaContext
import elnovia.ui.components.IslandsLayoutLocals
import elnovia.ui.components.MainToolbar

internal object WindowHeaderHeaderViewClosure : @Composable (ElnoviaContext, WindowHeaderEntity, FocusRequester) -> Unit {
  /**
   * Because the when is the expression body, it must cover every MainToolbar value for this to
   * compile.
   */
  @Composable
  override operator fun invoke(renderer: ElnoviaContext, entity: WindowHeaderEntity, requester: FocusRequester) =
    when (renderer.getCurrent(IslandsLayoutLocals.localMainToolbarStyle)) {
      MainToolbar.Old -> {
        renderer.header(entity)
      }
      MainToolbar.New -> renderer.mainToolbar(header = entity)
    }
}
