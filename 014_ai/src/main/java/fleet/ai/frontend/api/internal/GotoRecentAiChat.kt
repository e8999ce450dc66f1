/*
 * Supplies the go-to panel with a live, searchable list of AI chats in two groups: a fixed entry
 * that creates a new assistant tool, then existing chats, newest first. Searching re-maps the chat
 * query each time the set of chat entities changes, so chats added or deleted elsewhere show up at
 * once. Confirming an entry either opens that chat in the current window or runs the new-tool
 * action, and each chat row also gets a delete button.
 */
package fleet.ai.frontend.api.internal

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.jetbrains.rhizomedb.delete
import com.jetbrains.rhizomedb.takeIfExists
import fleet.ai.frontend.AiActionIds
import fleet.ai.frontend.api.AiChatType
import fleet.compose.theme.components.Button
import fleet.compose.theme.components.ghostButtonStyle
import fleet.compose.theme.components.modifiers.tooltip
import fleet.frontend.actions.FleetDataKeys
import fleet.frontend.icons.IconKeys
import fleet.frontend.layout.ShowOpts
import fleet.frontend.localPluginScope
import fleet.frontend.navigation.navigate
import fleet.frontend.ui.gotoPanel.GotoProvider
import fleet.frontend.ui.gotoPanel.GotoProviderFactory
import fleet.frontend.ui.gotoPanel.GotoProviderSearchOption
import fleet.frontend.ui.gotoPanel.GotoProviderWithSeparatedGroups
import fleet.frontend.ui.gotoPanel.GotoProviderWithSeparatedGroupsResult
import fleet.kernel.change
import fleet.kernel.plugins.PluginScope
import fleet.kernel.rete.asValuesFlow
import fleet.kernel.rete.query
import fleet.kernel.saga
import fleet.util.formatTimestamp
import fleet.util.utcSeconds
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import elnovia.ElnoviaContext
import elnovia.ReadScope
import elnovia.model.ActionContext
import elnovia.model.Trigger
import elnovia.model.performAction

internal class GotoRecentAiChat(
  val pluginScope: PluginScope,
) : GotoProviderWithSeparatedGroups<GotoRecentAiChatItem>() {

  override val reactive: Boolean = true

  /**
   * A chat deleted while the list is open no longer exists, so its name falls back to the empty
   * string rather than failing.
   */
  override fun itemName(item: GotoRecentAiChatItem): String = when (item) {
    is GotoRecentAiChatItem.RecentAiChat ->
      item.chat.takeIfExists()?.name ?: ""
    GotoRecentAiChatItem.NewAiAssistantTool -> "New AI Assistant Tool"
  }

  /**
   * Returns null, so no tail text is shown, for the new-tool entry and for a chat that no longer
   * exists; for example, a date of 1700000000500 becomes 1700000000 seconds and the sub-second
   * part is dropped.
   */
  override fun tailText(item: GotoRecentAiChatItem): String? = when (item) {
    is GotoRecentAiChatItem.RecentAiChat ->
      item.chat.takeIfExists()?.let {
        // chat dates are stored in milliseconds
        formatTimestamp(utcSeconds(it.date / 1000), showDate = true)
      }
    GotoRecentAiChatItem.NewAiAssistantTool -> null
  }

  override fun onConfirm(actionContext: ActionContext, confirmedItem: GotoRecentAiChatItem): Boolean {
    when (confirmedItem) {
      is GotoRecentAiChatItem.RecentAiChat -> {
        pluginScope.saga(confirmedItem.chat) {
          // Needs the action context to carry a window: the non-null assertion throws if it does
          // not.
          navigate(aiChatViewType, AiChatLocation(confirmedItem.chat.uid, confirmedItem.chat.source, AiChatType.default), ShowOpts(window = actionContext[FleetDataKeys.window]!!))
        }
      }
      GotoRecentAiChatItem.NewAiAssistantTool -> {
        performAction(actionContext, AiActionIds.newAssistantTool)
      }
    }
    // Both kinds of entry report the confirmation as handled.
    return true
  }

  override fun emptyText(): String {
    return "No chats found"
  }

  @Composable
  override fun renderSuffixButton(elnoviaContext: ElnoviaContext, item: GotoRecentAiChatItem): Unit? = when (item) {
    GotoRecentAiChatItem.NewAiAssistantTool -> null
    is GotoRecentAiChatItem.RecentAiChat -> with(elnoviaContext) {
      Button(
        modifier = Modifier.tooltip("Delete Chat"),
        style = ghostButtonStyle(),
        icon = IconKeys.close,
        onPress = {
          pluginScope.saga(item.chat) {
            // The delete runs inside a change transaction, and because the search flow is reactive
            // the deleted chat then drops out of the shown list.
            change { item.chat.delete() }
          }
        },
      )
    }
  }

  override suspend fun search(queryText: String, options: Map<GotoProviderSearchOption, Boolean>, limit: Int): Flow<GotoProviderWithSeparatedGroupsResult<GotoRecentAiChatItem>> {
    val chatsQuery = query { AiChatEntity.all() }
    // A chat matches if its name contains the query as a case-insensitive substring, so "plan"
    // matches "Sprint Planning" and an empty query matches every chat. The new-tool group is
    // included whatever the query.
    return chatsQuery.asValuesFlow().map { chats ->
      val recentChats = chats
        .filter { it.name.contains(queryText, ignoreCase = true) }
        .sortedByDescending { it.date }
        .map { GotoRecentAiChatItem.RecentAiChat(it) }
      GotoProviderWithSeparatedGroupsResult(listOf(listOf(GotoRecentAiChatItem.NewAiAssistantTool), recentChats))
    }
  }

  /**
   * Registers the provider with the panel under a fixed id and supplies its titles and the trigger
   * that opens it.
   */
  companion object : GotoProviderFactory<GotoProviderWithSeparatedGroupsResult<GotoRecentAiChatItem>> {
    private val Id = GotoProviderFactory.ID("go-to-recent-chat")

    val id: GotoProviderFactory.ID
      get() = Id

    override val name: String
      get() = "AI Chats"

    override val plaqueText: String
      get() = "AI Chats"

    override val trigger: Trigger?
      get() = AiActionIds.recentChats

    /**
     * False, so the panel starts with an empty query instead of taking the current selection as
     * its text.
     */
    override val useSelectionForInitialQuery: Boolean
      get() = false


    @Composable
    override fun ElnoviaContext.createProvider(actionContext: ActionContext): GotoProvider<GotoProviderWithSeparatedGroupsResult<GotoRecentAiChatItem>> {
      // Each call builds a new provider bound to the plugin scope from the current composition.
      return GotoRecentAiChat(localPluginScope.current)
    }

    override val ReadScope.placeholderText: String
      get() = "Search AI chats"
  }
}
