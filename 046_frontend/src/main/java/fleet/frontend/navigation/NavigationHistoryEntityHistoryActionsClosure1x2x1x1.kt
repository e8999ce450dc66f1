package fleet.frontend.navigation

import fleet.frontend.layout.TabGroupEntity
import kotlinx.coroutines.CoroutineScope

internal class NavigationHistoryEntityHistoryActionsClosure1x2x1x1(val tabGroup: TabGroupEntity) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    tabGroup.navigationHistory.back()
  }
}
