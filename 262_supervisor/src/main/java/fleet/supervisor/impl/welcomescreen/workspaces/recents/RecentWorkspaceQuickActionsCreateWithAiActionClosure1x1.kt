/*
 * Handles a UI event by running the AI project chat tab action, identified by its id, in the event
 * scope's action context.
 */
package fleet.supervisor.impl.welcomescreen.workspaces.recents

import fleet.frontend.ai.AiFrontendActionIds
import elnovia.model.performAction
import elnovia.ui.events.HandlerScope

/**
 * A stateless singleton, usable wherever a (HandlerScope) -> Unit handler is expected.
 */
internal object RecentWorkspaceQuickActionsCreateWithAiActionClosure1x1 : (HandlerScope) -> Unit {
  override fun invoke(scope: HandlerScope) {
    performAction(scope.actionContext, AiFrontendActionIds.aiProjectChatTab.id)
  }
}
