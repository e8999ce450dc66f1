/*
 * Builds the Find action. It binds the action to the Find trigger, allows supervisor use and
 * declares the last editor entity as required input. It returns a callback that starts a FIND-mode
 * text search on that editor.
 */
package fleet.frontend.editor

import com.jetbrains.rhizomedb.takeIfExists
import fleet.frontend.actions.FleetDataKeys
import fleet.frontend.actions.allowSupervisor
import fleet.frontend.actions.intentCallback
import fleet.kernel.plugins.ContributionScope
import elnovia.model.ActionBuilder
import elnovia.model.CommonTrigger
import elnovia.model.Presenter

internal class TextSearchEditorSearchActionsClosure1x1(private val contributionScope: ContributionScope): (ActionBuilder) -> Presenter {
  override fun invoke(action: ActionBuilder): Presenter {
    action.shortcut(CommonTrigger.Find)
    action.allowSupervisor()
    val editorEntity = action.required(FleetDataKeys.lastEditorEntity)
    return action.intentCallback(contributionScope.contributorScope) {
      // The entity value is fetched when the callback runs, and when takeIfExists gives null,
      // ?.let skips the search.
      getValue(editorEntity).takeIfExists()?.let {
        runTextSearch(it, SearchMode.FIND)
      }
    }
  }
}
