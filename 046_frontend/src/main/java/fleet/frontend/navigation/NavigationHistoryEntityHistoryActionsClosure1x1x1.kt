package fleet.frontend.navigation

import com.jetbrains.rhizomedb.exists
import fleet.frontend.layout.TabGroupEntity
import fleet.frontend.layout.WindowEntity
import kotlinx.coroutines.launch
import elnovia.model.PerformScope
import elnovia.model.Requirement

/** Picks the required tab group if it still exists, otherwise the window's last focused one, and launches the action on it. */
internal class NavigationHistoryEntityHistoryActionsClosure1x1x1(val tabGroupEntity: Requirement<TabGroupEntity>, val windowEntity: Requirement<WindowEntity>) : Function1<PerformScope, Unit> {
  override fun invoke(p1: PerformScope): Unit {
    // A tab group that was retracted after the requirement was captured is skipped in favour of
    // the window's last focused panel, so the action never runs on a deleted entity.
    val tabGroup = p1.getValue(tabGroupEntity)?.takeIf { it.exists() }
      ?: p1.getValue(windowEntity).lastFocusedPanel.active
    // The action runs in a launched coroutine, so invoke returns before the action finishes.
    p1.coroutineScope.launch(block = NavigationHistoryEntityHistoryActionsClosure1x1x1x1(tabGroup))
  }
}
