/*
 * Presents "is any toolbar popup open" as a Boolean state cell. Reading compares the header's
 * activePopup against None. Updating supports only closing, which sets activePopup to None
 * asynchronously.
 */
package fleet.frontend.ui.layout.window

import com.jetbrains.rhizomedb.takeIfExists

import fleet.frontend.layout.MainToolbarPopup
import fleet.frontend.layout.WindowHeaderEntity
import fleet.kernel.plugins.PluginScope

import elnovia.ReadScope
import elnovia.StateCell

class MainToolbarWithControlCenterPopupIsShownClosure2x1x1 internal constructor(
  private val header: WindowHeaderEntity,
  private val pluginScope: PluginScope,
) : StateCell<Boolean> {

  override fun update(f: (Boolean) -> Boolean) {
    // f receives the current open state. For example, f = { false } with Settings open yields
    // false, which passes the assertion.
    val boolean = f(header.activePopup != MainToolbarPopup.None)
    assert(!boolean) { "Setting to True is not supported" }
    pluginScope.changeAsync {
      // The change runs later, so the entity may be gone by then; in that case nothing is written.
      header.takeIfExists()?.apply {
        activePopup = MainToolbarPopup.None
      }
    }
  }

  override fun ReadScope.read(): Boolean {
    return header.activePopup != MainToolbarPopup.None
  }
}
