/*
 * Wraps a chat command as an attachment that appears only in popups, showing the command text and
 * its display name.
 */
package fleet.ai.frontend

import fleet.ai.frontend.api.AiChatCommand
import elnovia.model.ThemeKey

class CommandAiAttachment(val command: AiChatCommand): AiAttachment {
  override suspend fun content(): Nothing = error("Should not be rendered as inlay")

  override val key: AiChatCommand = command
  /**
   * Reading inlayText throws, and name() returns inlayText, so calling name() throws as well.
   */
  override val inlayText: String get() = error("Should not be rendered as inlay")
  override fun name(): String = inlayText
  override val popupIconKey: ThemeKey<String>? = null
  override val popupText: String = command.command
  override val grayText: String = command.displayName
  override val markdownLink: Nothing? = null
}
