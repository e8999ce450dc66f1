package fleet.frontend.ui.layout

import com.jetbrains.rhizomedb.takeIfExists
import fleet.frontend.actions.FleetDataKeys
import fleet.frontend.actions.allowSupervisor
import fleet.frontend.layout.ShowOpts
import fleet.frontend.navigation.NavigationHistoryEntryEntity
import fleet.frontend.navigation.ViewEntity
import fleet.frontend.navigation.findExistingView
import fleet.frontend.navigation.navigate
import fleet.kernel.change
import fleet.navigation.common.api.ViewLocation
import kotlinx.coroutines.launch
import elnovia.model.ActionBuilder
import elnovia.model.Presenter

// Reopens the most recent history place of the tab group whose view is gone.
internal object LayoutActionsLayoutActionsClosure5 : (ActionBuilder) -> Presenter {
  override fun invoke(p1: ActionBuilder): Presenter = with(p1) {
    allowSupervisor()
    val activeTabGroupEntity = optional(FleetDataKeys.tabGroupEntity)
    val activeSplitPanel = required(FleetDataKeys.splitPanelEntity)
    val window = required(FleetDataKeys.window)

    dynamic {
      val tabGroupEntity = getValue(activeTabGroupEntity) ?: getValue(activeSplitPanel).active
      val navigationHistory = tabGroupEntity.navigationHistory
      // Only entries up to the current position count; take(position + 1) keeps entries
      // 0..position, so position 2 keeps three entries, and forward history is ignored.
      val noViews = navigationHistory.places.take(navigationHistory.position + 1).filter { it.viewEntity == null }
      if (noViews.isNotEmpty()) {
        callback {
          coroutineScope.launch {
            var reopenedPlace: Pair<NavigationHistoryEntryEntity, ViewEntity<*>>? = null
            // Walks backwards so the newest closed place is tried first; the first one that yields
            // a view wins.
            for (placeToReopen in noViews.reversed()) {
              // The entry may have been deleted since the action was presented, so it is re-read
              // and skipped if gone.
              val place = takeIfExists(placeToReopen) ?: continue
              // A tab is placed at each visit; once reopened (or opened again), the places of its other visits
              // lead to its open tab, which is no closed tab to reopen.
              if (tabGroupEntity.findExistingView(place.location as ViewLocation<Any>) != null) continue
              val view = navigate(place.location as ViewLocation<Any>,
                                  ShowOpts(tabGroupEntity = tabGroupEntity, windowEntity = getValue(window))) ?: kotlin.run {
                // fall back to the persistent location when the regular one can't be opened
                val persistentLocation = place.persistentLocation ?: continue
                navigate(persistentLocation as ViewLocation<Any>, ShowOpts(tabGroupEntity = tabGroupEntity, windowEntity = getValue(window)))
              }

              if (view != null) {
                reopenedPlace = place to view
                break
              }
            }
            // The database change runs only when some place produced a view; if every attempt
            // fails nothing is recorded.
            reopenedPlace?.let { change(LayoutActionsLayoutActionsClosure5x1x1x1x1(it)) }
          }
        }
      }
    }
  }
}
