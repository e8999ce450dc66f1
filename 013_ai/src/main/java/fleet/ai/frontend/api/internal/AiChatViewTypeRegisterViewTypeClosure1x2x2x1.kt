/*
 * Builds the view for one assistant tab. It keys the shared layout by the chat uid, derives the
 * current location and header from the tab's entity, and renders aiAssistantTool for it. The
 * location and header are given as lambdas that read the entity, which suggests they pick up later
 * renames.
 */
package fleet.ai.frontend.api.internal

import androidx.compose.runtime.Composable

import fleet.ai.frontend.view.aiAssistantTool
import fleet.common.settings.querySettingsKey
import fleet.frontend.IslandsLayoutKey
import fleet.frontend.icons.IconKeys
import fleet.frontend.layout.SharedLayoutId
import fleet.frontend.navigation.Renderer
import fleet.frontend.navigation.ViewBuilder
import fleet.frontend.navigation.ViewHandle

internal class AiChatViewTypeRegisterViewTypeClosure1x2x2x1(
  private val entity: AiAssistantTabEntity
):  (ViewBuilder<AiChatLocation>, ViewHandle<AiChatLocation>) -> Renderer {
  override fun invoke(
    view: ViewBuilder<AiChatLocation>,
    handle: ViewHandle<AiChatLocation>
  ): Renderer {
    // Views of the same chat get the same layout id, because it is the chat uid as a string.
    view.sharedLayoutId = SharedLayoutId(entity.chat.uid.toString())
    view.currentLocation {
      AiChatLocation(entity.chat.uid, entity.chat.source, entity.chatType)
    }
    view.header {
      // A chat still carrying the placeholder name "Empty Chat" shows "AI Assistant"; any other
      // name is shown as it is.
      displayName = entity.chat.name.takeIf { it != "Empty Chat" } ?: "AI Assistant"
      tooltipText = displayName
      // The icon is dropped only when the islands layout setting is on and the chat still has the
      // placeholder name.
      icon = if (querySettingsKey(IslandsLayoutKey.islandsEnabledKey) && entity.chat.name == "Empty Chat") null else IconKeys.Ai.assistantTool
    }
    return view.Renderer {
      aiAssistantTool(entity)
    }
  }
}
