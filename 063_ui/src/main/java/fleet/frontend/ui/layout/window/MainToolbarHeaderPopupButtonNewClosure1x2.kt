/*
 * Click handler for a header popup button that toggles which toolbar popup the window header
 * shows, writing the change asynchronously through the plugin scope. If the header entity no
 * longer exists when the change runs, nothing is written.
 */
package fleet.frontend.ui.layout.window

import com.jetbrains.rhizomedb.takeIfExists
import fleet.frontend.layout.MainToolbarPopup
import fleet.frontend.layout.WindowHeaderEntity
import fleet.kernel.plugins.PluginScope
import elnovia.ui.events.HandlerScope

internal class MainToolbarHeaderPopupButtonNewClosure1x2(
  val pluginScope: PluginScope,
  val header: WindowHeaderEntity,
  val model: HeaderPopupButtonModel,
) : (HandlerScope) -> Unit {
  override fun invoke(button: HandlerScope) {
    pluginScope.changeAsync {
      header.takeIfExists()?.let { entity ->
        val popup = model as HeaderPopupButtonModel.ControlCenterPopup
        // clicking the button of the popup that is already open closes it
        if (entity.activePopup == MainToolbarPopup.None || entity.activePopup != popup.key) {
          entity.activePopup = popup.key
        }
        else {
          entity.activePopup = MainToolbarPopup.None
        }
      }
    }
  }
}
