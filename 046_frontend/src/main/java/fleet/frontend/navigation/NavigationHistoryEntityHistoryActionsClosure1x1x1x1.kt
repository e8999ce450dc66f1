package fleet.frontend.navigation

import fleet.frontend.layout.TabGroupEntity
import kotlinx.coroutines.CoroutineScope

internal class NavigationHistoryEntityHistoryActionsClosure1x1x1x1(val tabGroup: TabGroupEntity) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    tabGroup.navigationHistory.forward()
  }
}
