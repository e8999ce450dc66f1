/*
 * Tells whether a resolved view came with a window: false when nothing was resolved or the window
 * part is null.
 */
package fleet.frontend.ui.navigation

import fleet.frontend.layout.WindowEntity
import fleet.frontend.navigation.ViewEntity

internal object LazyLocationViewNavigateToResolvedLocationClosure3 : (Pair<ViewEntity<Any>, WindowEntity?>?) -> Boolean {
  override fun invoke(resolved: Pair<ViewEntity<Any>, WindowEntity?>?): Boolean {
    return resolved?.second != null
  }
}
