package fleet.frontend.ui.layout.window

import com.jetbrains.rhizomedb.exists
import fleet.frontend.layout.ShowOpts
import fleet.frontend.layout.TabGroupEntity
import fleet.frontend.layout.window
import fleet.frontend.navigation.ViewEntity
import fleet.frontend.navigation.currentLocation
import fleet.frontend.navigation.navigate
import kotlinx.coroutines.CoroutineScope

/**
 * Second step of a split: opens the location of the source view, if there is one, in the newly
 * created tab group.
 */
internal class SplitPanelActionsTwoSplitsLayoutClosure1x1x1x1x1x1(
  private val tabEntity: ViewEntity<*>?,
  private val tabGroup: TabGroupEntity,
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    @Suppress("UNCHECKED_CAST")
    val view = tabEntity?.takeIf { it.exists() } as ViewEntity<Any>? ?: return
    val window = tabGroup.window() ?: return
    navigate(view.currentLocation(), ShowOpts(tabGroup = tabGroup, window = window))
  }
}
