/*
 * Writes a focus change back to the active tab's headerFocused. This is the flag that
 * TabGroupViewTabGroupInnerFocusBindingClosure1x1 reads.
 */
package fleet.frontend.ui.tabs

import com.jetbrains.rhizomedb.takeIfExists
import fleet.frontend.layout.TabEntity
import fleet.frontend.layout.TabGroupEntity
import fleet.kernel.plugins.PluginScope
import elnovia.ClosureContext

internal class TabGroupViewTabGroupInnerFocusBindingClosure1x2(
  private val pluginScope: PluginScope,
  private val tabGroup: TabGroupEntity,
) : (ClosureContext, TabGroupViewFocus?) -> Unit {
  override fun invoke(context: ClosureContext, key: TabGroupViewFocus?) {
    // Both Content and a null key clear the flag.
    val headerFocused = key == TabGroupViewFocus.Header
    pluginScope.changeAsync {
      (tabGroup.takeIfExists()?.active as? TabEntity)
        ?.takeIfExists()?.let {
          it.headerFocused = headerFocused
        }
    }
  }
}
