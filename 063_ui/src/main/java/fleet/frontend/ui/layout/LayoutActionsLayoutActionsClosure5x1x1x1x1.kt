/*
 * Applies a database change that points a navigation history entry at a reopened view. If the
 * pair's entry still exists, its viewEntityAttr is set to the pair's view. Otherwise nothing is
 * written.
 */
package fleet.frontend.ui.layout

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.takeIfExists
import fleet.frontend.navigation.NavigationHistoryEntryEntity
import fleet.frontend.navigation.ViewEntity

internal class LayoutActionsLayoutActionsClosure5x1x1x1x1(
  private val reopenResult: Pair<NavigationHistoryEntryEntity, ViewEntity<*>>,
) : (ChangeScope) -> Unit {
  override fun invoke(change: ChangeScope) {
    reopenResult.first.takeIfExists()?.let {
      change.set(it, NavigationHistoryEntryEntity.viewEntityAttr, reopenResult.second)
    }
  }
}
