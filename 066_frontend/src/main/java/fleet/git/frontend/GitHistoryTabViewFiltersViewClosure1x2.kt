/*
 * Handler for a string event that schedules an asynchronous change applying the filter state to
 * the commit list.
 */
package fleet.git.frontend

import com.jetbrains.rhizomedb.ChangeScope
import fleet.kernel.plugins.PluginScope
import elnovia.ui.events.HandlerScope

internal class GitHistoryTabViewFiltersViewClosure1x2(val pluginScope: PluginScope, val list: GitCommitListEntity, val filtersState: FiltersState) : (HandlerScope, String) -> Unit {
  override fun invoke(p1: HandlerScope, p2: String) {
    pluginScope.changeAsync {
      val changeScope: ChangeScope = this
      // The lambda clears commitHintAttr on the list in the same change scope; the string argument
      // is not used.
      applyFilters(changeScope, list, filtersState) { changeScope.set(list, GitCommitListEntity.commitHintAttr, null) }
    }
  }
}
