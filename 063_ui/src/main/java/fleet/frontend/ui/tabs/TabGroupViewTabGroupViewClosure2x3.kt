/*
 * Lets the active tab add its own entries to the focus data context.
 */
package fleet.frontend.ui.tabs

import com.jetbrains.rhizomedb.exists
import fleet.compose.foundation.FocusDataContext
import fleet.frontend.layout.LayoutEntity
import fleet.frontend.layout.TabEntity
import fleet.frontend.navigation.ViewEntity

internal class TabGroupViewTabGroupViewClosure2x3(
  private val activeTab: LayoutEntity,
) : (FocusDataContext) -> Unit {
  override fun invoke(context: FocusDataContext) {
    // The tab must be both a TabEntity and a ViewEntity and must still exist. A null builder adds
    // nothing.
    if (activeTab is TabEntity && activeTab is ViewEntity<*> && activeTab.exists()) {
      activeTab.actionContextBuilder?.invoke(context)
    }
  }
}
