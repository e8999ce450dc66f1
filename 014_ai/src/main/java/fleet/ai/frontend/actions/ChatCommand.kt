/*
 * Builds the chat-command action and the two tab helpers used when it runs. The action needs the
 * window, the chat command and the chat tab from the data context. Its dynamic block reads them
 * and registers a callback only when project templates are available. changeChatType switches the
 * type of an existing tab's chat. createNewChatTab opens a fresh chat view through navigation.
 */
package fleet.ai.frontend.actions

import com.jetbrains.rhizomedb.ChangeScope
import fleet.ai.frontend.AiActions
import fleet.ai.frontend.api.AiChatType
import fleet.ai.frontend.api.internal.AiAssistantTabEntity
import fleet.ai.frontend.api.internal.AiChatEntity
import fleet.ai.frontend.api.internal.AiChatLocation
import fleet.ai.frontend.api.internal.AiChatSource
import fleet.ai.frontend.api.internal.aiChatViewType
import fleet.common.ai.aiProjectTemplateAvailable
import fleet.frontend.actions.FleetDataKeys
import fleet.frontend.actions.allowSupervisor
import fleet.frontend.layout.ShowOpts
import fleet.frontend.layout.WindowEntity
import fleet.frontend.navigation.navigate
import fleet.kernel.plugins.PluginScope
import elnovia.model.Action
import elnovia.model.buildAction

fun aiChatCommandAction(pluginScope: PluginScope): Action = buildAction(AiActions.ChatCommand.trigger, AiActions.ChatCommand.name) {
  allowSupervisor()
  val windowReq = required(FleetDataKeys.window)
  val chatCommandReq = required(AiDataKeys.aiChatCommand)
  val chatTabReq = required(AiDataKeys.aiChatTab)
  dynamic {
    val window = windowReq.value
    val chatCommand = chatCommandReq.value
    val aiTab = chatTabReq.value
    // Returning here leaves no callback registered, so the action does nothing while project
    // templates are unavailable.
    if (!aiProjectTemplateAvailable()) return@dynamic
    callback(ChatCommandAiChatCommandActionClosure1x1x1(pluginScope, chatCommand, aiTab, window))
  }
}

/**
 * The chat entity gets the new type and source, and the tab's own chatType gets the same type, so
 * both records agree. It must be called within a change scope.
 */
internal fun ChangeScope.changeChatType(tab: AiAssistantTabEntity, source: AiChatSource, type: AiChatType) {
  update(tab.chat) { builder ->
    builder.set(AiChatEntity.typeAttr, type)
    builder.set(AiChatEntity.sourceAttr, source)
  }
  update(tab) { builder ->
    builder.set(AiAssistantTabEntity.chatType, type)
  }
}

internal suspend fun createNewChatTab(
  window: WindowEntity, source: AiChatSource,
  type: AiChatType,
): AiAssistantTabEntity? {
  // Passing a null first argument to AiChatLocation, with the given source and type, asks
  // navigation to show a chat view in the given window.
  val view = navigate(
    viewType = aiChatViewType,
    location = AiChatLocation(null, source, type),
    opts = ShowOpts(window = window))
  // The safe cast yields null when navigation returns no view or the view's user entity is not an
  // assistant tab.
  val tab = view?.userEntity as? AiAssistantTabEntity
  return tab
}
