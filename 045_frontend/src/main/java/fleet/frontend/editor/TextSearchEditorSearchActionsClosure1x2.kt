/*
 * Builds the Replace action, mirroring the Find one except for the trigger and mode. It uses the
 * Replace trigger, allows supervisor use and requires the last editor entity. Its callback opens a
 * REPLACE-mode text search on that editor.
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

internal class TextSearchEditorSearchActionsClosure1x2(private val contributionScope: ContributionScope): (ActionBuilder) -> Presenter {
  override fun invoke(action: ActionBuilder): Presenter {
    action.shortcut(CommonTrigger.Replace)
    action.allowSupervisor()
    val editorEntity = action.required(FleetDataKeys.lastEditorEntity)
    return action.intentCallback(contributionScope.contributorScope) {
      // When takeIfExists yields null, nothing runs, so the callback only acts on an editor entity
      // it can resolve.
      getValue(editorEntity).takeIfExists()?.let {
        runTextSearch(it, SearchMode.REPLACE)
      }
    }
  }
}
