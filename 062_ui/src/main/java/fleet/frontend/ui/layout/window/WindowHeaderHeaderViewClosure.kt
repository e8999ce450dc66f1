/*
 * Renders a window header entity with either the header or the mainToolbar renderer, chosen by the
 * main toolbar style that the context currently holds.
 */
package fleet.frontend.ui.layout.window

import fleet.frontend.layout.WindowHeaderEntity
import fleet.frontend.navigation.RenderOptions
import elnovia.ElnoviaContext
import elnovia.ui.components.IslandsLayoutLocals
import elnovia.ui.components.MainToolbar

internal object WindowHeaderHeaderViewClosure : (ElnoviaContext, WindowHeaderEntity, RenderOptions) -> Unit {
  override fun invoke(context: ElnoviaContext, item: WindowHeaderEntity, options: RenderOptions) {
    // The style is read from the context on every call, so the choice follows whatever value is
    // current where this runs.
    when (context.getCurrent(IslandsLayoutLocals.localMainToolbarStyle)) {
      MainToolbar.Old -> context.header(item)
      MainToolbar.New -> context.mainToolbar(item)
    }
  }
}
