/*
 * Handles confirmation in the path filter list. A single confirmed filter is written to the commit
 * list entity in an asynchronous change, then the popup is asked to close.
 */
package fleet.git.frontend

import com.jetbrains.rhizomedb.exists

import fleet.kernel.plugins.PluginScope

import elnovia.model.CommonTrigger
import elnovia.model.Propagate
import elnovia.model.performAction
import elnovia.ui.events.HandlerScope

internal class GitHistoryTabViewPathFilterPopupListModelClosure2(private val pluginScope: PluginScope,
                                                                 private val list: GitCommitListEntity) : (HandlerScope, List<GitPathFilter>) -> Propagate {
  override fun invoke(thisListModel: HandlerScope, confirmedItems: List<GitPathFilter>): Propagate {
    // With zero or several confirmed items, nothing is written, the popup stays open and the event
    // keeps propagating.
    val selectedFilter = confirmedItems.singleOrNull() ?: return Propagate.CONTINUE
    pluginScope.changeAsync {
      // The entity may be gone by the time the async change runs, so in that case the write is
      // skipped.
      if (list.exists()) {
        set(list, GitCommitListEntity.pathFilterAttr, selectedFilter)
      }
    }
    // If the close action returns null, the event continues propagating.
    return performAction(thisListModel.actionContext, CommonTrigger.ClosePopup) ?: Propagate.CONTINUE
  }
}
