/*
 * Sets up this view type's default location: the jump and new actions share the AI feature tag and
 * each has its own trigger id. The default location has no chat id, user as source and the Default
 * type.
 */
package fleet.ai.frontend.api.internal

import fleet.ai.frontend.AiActionIds
import fleet.ai.frontend.api.AiChatType
import fleet.frontend.navigation.DefaultLocation
import fleet.frontend.navigation.DefaultLocationBuilder
import fleet.frontend.ui.gotoPanel.AI_FEATURE_ACTION_TAG

internal object AiChatViewTypeRegisterViewTypeClosure1x1 : (DefaultLocationBuilder<AiChatLocation>) -> DefaultLocation<AiChatLocation> {
  override fun invoke(builder: DefaultLocationBuilder<AiChatLocation>): DefaultLocation<AiChatLocation> {
    builder.defineJumpAction {
      tag(AI_FEATURE_ACTION_TAG)
      trigger(AiActionIds.jumpToAssistantTool)
    }
    builder.defineNewAction {
      tag(AI_FEATURE_ACTION_TAG)
      trigger(AiActionIds.newAssistantTool)
    }
    // A null chatId here is the case that makes AiChatViewTypeRegisterViewTypeClosure1x2x1 create
    // a fresh chat instead of looking one up.
    return builder.DefaultLocation {
      AiChatLocation(chatId = null, source = AiChatSource.User, type = AiChatType.Default)
    }
  }
}
