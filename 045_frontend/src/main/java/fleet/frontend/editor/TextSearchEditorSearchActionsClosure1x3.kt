/*
 * Builds the Cancel action for text search. It binds to the Cancel trigger, allows supervisor use
 * and requires the last editor entity. Its presentation is computed dynamically: it is hidden when
 * the editor has no search session, and otherwise its callback discards that session.
 */
package fleet.frontend.editor

import fleet.frontend.actions.FleetDataKeys
import fleet.frontend.actions.allowSupervisor
import fleet.frontend.actions.intentDynamic
import fleet.kernel.plugins.ContributionScope
import elnovia.model.ActionBuilder
import elnovia.model.CommonTrigger
import elnovia.model.Presenter

internal class TextSearchEditorSearchActionsClosure1x3(private val contributionScope: ContributionScope): (ActionBuilder) -> Presenter {
  override fun invoke(action: ActionBuilder): Presenter {
    action.shortcut(CommonTrigger.Cancel)
    action.allowSupervisor()
    val editorEntity = action.required(FleetDataKeys.lastEditorEntity)
    return action.intentDynamic {
      val searchSession = getSearchSession(getValue(editorEntity))
      // Without an active search session there is nothing to cancel
      if (searchSession == null) {
        hidden = true
      } else {
        // The session looked up while presenting is captured here and is the one passed to
        // discardSearch.
        intentCallback(contributionScope.contributorScope) {
          discardSearch(searchSession)
        }
      }
    }
  }
}
