/*
 * Adds the "ai-chat" view type and a background worker to a contribution scope;
 * registerAiChatViewType runs both steps. For each shared tab entity, the worker looks up the
 * local tabs that point at the same chat. It navigates to a new chat view only when that lookup
 * finds none.
 */
package fleet.ai.frontend.api.internal

import com.jetbrains.rhizomedb.entities
import fleet.ai.frontend.api.AiChatType
import fleet.frontend.layout.ShowOpts
import fleet.frontend.layout.lastFocusedWindow
import fleet.frontend.navigation.navigate
import fleet.frontend.navigation.viewType
import fleet.kernel.launchOnEachEntity
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.worker
import fleet.navigation.common.api.ViewTypeId

/**
 * The view type is typed on AiChatLocation, so every location sent under this id, here and in
 * navigate, must be serializable with AiChatLocation.serializer().
 */
val aiChatViewType = ViewTypeId<AiChatLocation>("ai-chat")

fun ContributionScope.registerAiChatViewType() {
  registerViewType()
  registerNavigationWorker()
}

private fun ContributionScope.registerViewType() {
  viewType(aiChatViewType, AiChatLocation.serializer(), AiChatViewTypeRegisterViewTypeClosure)
}

// Opens a chat view for every shared tab whose chat has no local tab yet.
private fun ContributionScope.registerNavigationWorker() {
  worker {
    launchOnEachEntity(
      type = AiAssistantSharedTabEntity,
      body = { value ->
        val chatEntity = value.chat
        val tabs = AiAssistantTabEntity.chat.entities(chatEntity)
        if (tabs.isEmpty()) {
          // The destination copies the chat's uid and source but sets the type to Default,
          // whatever type the chat itself holds.
          val destination = AiChatLocation(chatEntity.uid, chatEntity.source, type = AiChatType.Default)
          // The view opens in the window that last had focus, not in the window where the shared
          // tab came from.
          navigate(
            aiChatViewType,
            destination,
            showOpts = ShowOpts(window = lastFocusedWindow())
          )
        }
      })

  }
}
