/*
 * Converts an attach-snippets chat command into stored snippet attachments within a shared change
 * scope. For each snippet in the command, it creates a snippet record and links that record to the
 * chat.
 */
package fleet.ai.frontend.api.internal

import fleet.ai.common.ext.createSnippet
import fleet.ai.frontend.api.AiChatCommand
import fleet.kernel.SharedChangeScope
import fleet.util.UID

internal class AiChatHandleChatCommandClosure8x1(
  private val command: AiChatCommand,
  private val chat: AiChatEntity,
) : (SharedChangeScope) -> Unit {

  override fun invoke(shared: SharedChangeScope) {
    // The cast is unconditional, so this closure must only run for AttachSnippets commands; any
    // other subtype throws ClassCastException.
    val snippetsToAttach = (command as AiChatCommand.AttachSnippets).snippets
    snippetsToAttach.forEach {
      val snippet = shared.createSnippet(0, null, it.language, it.selectedText.trimIndent())
      shared.ChatSnippetAttachmentEntity(UID.random(), it, chat, snippet, it.iconKey)
    }
  }
}
