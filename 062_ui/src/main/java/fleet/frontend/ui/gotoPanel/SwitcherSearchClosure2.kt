/*
 * Builds the switcher's result as a suspend function that emits one SwitcherResult into the given
 * flow collector on each call.
 */
package fleet.frontend.ui.gotoPanel

import com.jetbrains.rhizomedb.byEntityType
import fleet.frontend.layout.TabEntity
import fleet.frontend.layout.WindowPanel
import fleet.frontend.layout.isInPanel
import fleet.frontend.layout.tabGroup
import kotlinx.coroutines.flow.FlowCollector

internal class SwitcherSearchClosure2 : suspend (FlowCollector<SwitcherResult>) -> Unit {
  override suspend fun invoke(collector: FlowCollector<SwitcherResult>) {
    // Only main-panel tabs that belong to a tab group are kept, and the sorted list is emitted as
    // a whole.
    byEntityType(TabEntity::class)
      .filter { it.isInPanel(WindowPanel.Main) }
      .filter { it.tabGroup != null }
      .sortedWith(SwitcherSearchInvokeSuspendLambdaInlinedSortedByDescendingClosure2x3x1())
      .let {SwitcherResult(it) }
      .let { collector.emit(it) }
  }
}
