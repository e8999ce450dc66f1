package fleet.frontend.navigation

import com.jetbrains.rhizomedb.exists
import fleet.frontend.layout.TabGroupEntity
import fleet.frontend.layout.WindowEntity
import kotlinx.coroutines.launch
import elnovia.model.PerformScope
import elnovia.model.Requirement

/** Picks the required tab group if it still exists, otherwise the window's last focused one, and launches the action on it. */
internal class NavigationHistoryEntityHistoryActionsClosure1x2x1(val tabGroupEntity: Requirement<TabGroupEntity>, val windowEntity: Requirement<WindowEntity>) : Function1<PerformScope, Unit> {
  override fun invoke(p1: PerformScope): Unit {
    // A retracted tab group falls back to the window's last focused panel, so the action never
    // targets a deleted entity.
    val tabGroup = p1.getValue(tabGroupEntity)?.takeIf { it.exists() }
      ?: p1.getValue(windowEntity).lastFocusedPanel.active
    // Launched rather than run inline, so invoke returns before the action completes.
    p1.coroutineScope.launch(block = NavigationHistoryEntityHistoryActionsClosure1x2x1x1(tabGroup))
  }
}
