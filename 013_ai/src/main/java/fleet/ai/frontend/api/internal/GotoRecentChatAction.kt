/*
 * Registers a goto-panel provider for recent AI chats, plus an action tagged as an AI feature and
 * supervisor action that opens the goto panel limited to that provider.
 */
package fleet.ai.frontend.api.internal

import fleet.ai.frontend.AiActionIds
import fleet.frontend.actions.SUPERVISOR_TAG
import fleet.frontend.actions.actions
import fleet.frontend.ui.gotoPanel.AI_FEATURE_ACTION_TAG
import fleet.frontend.ui.gotoPanel.gotoProviderFactory
import fleet.frontend.ui.gotoPanel.showGotoProviderAction
import fleet.kernel.plugins.ContributionScope

private val ShowRecentAiChatsHistoryAction = showGotoProviderAction(
  AiActionIds.recentChats,
  "AI Chats History",
  listOf(GotoRecentAiChat.id),
  tags = listOf(AI_FEATURE_ACTION_TAG, SUPERVISOR_TAG),
)

fun ContributionScope.registerGotoRecentChatAction() {
  // The same id is listed in ShowRecentAiChatsHistoryAction, which ties that action to this
  // provider.
  gotoProviderFactory(GotoRecentAiChat.id, GotoRecentAiChat)
  actions(ShowRecentAiChatsHistoryAction)
}
