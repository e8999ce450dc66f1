/*
 * Copies the text of a chat snippet's document to the clipboard through the window manager. Before
 * copying, it logs a copy report for the assistant tab's chat, but only if that tab entity still
 * exists.
 */
package fleet.ai.frontend.view

import andel.text.charSequence

import com.jetbrains.rhizomedb.exists

import fleet.ai.frontend.api.internal.AiAssistantTabEntity
import fleet.ai.frontend.api.internal.AiChatSnippetEntity
import fleet.ai.frontend.api.internal.AiReports
import fleet.common.log
import fleet.frontend.clipboard.putToClipboard
import fleet.kernel.plugins.PluginScope
import fleet.kernel.saga

import elnovia.model.PerformScope
import elnovia.model.Requirement
import elnovia.windowManagement.api.WindowManager

internal class AiChatInputActionsCopySnippetActionClosure1x1(
  private val snippetEntity: Requirement<AiChatSnippetEntity>,
  private val pluginScope: PluginScope,
  private val assistantTabEntity: AiAssistantTabEntity,
  private val windowManager: Requirement<WindowManager>,
) : (PerformScope) -> Unit {
  override fun invoke(scope: PerformScope) {
    // The text is turned into a String before the saga starts, so the clipboard gets the snippet
    // as it was when the action ran.
    val content = scope.getValue(snippetEntity).document.text.view().charSequence().toString()
    pluginScope.saga {
      if (assistantTabEntity.exists()) {
        log(
          AiReports.copySnippetEvent,
          assistantTabEntity.chat.uid.id,
          assistantTabEntity.chat.source
        )
      }
      putToClipboard(scope.getValue(windowManager), content)
    }
  }
}
