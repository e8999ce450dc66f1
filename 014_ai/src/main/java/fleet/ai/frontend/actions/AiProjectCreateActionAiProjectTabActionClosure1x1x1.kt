/*
 * Builds a presenter action that opens a new AI project chat from an entry point. Invoke resolves
 * the window and returns early when no project template is available. Otherwise it registers a
 * callback that launches a coroutine in the plugin scope. The coroutine runs the auth check and
 * creates a new chat in the window. It then sends that chat the project tab command and reports
 * which entry point started it.
 */
package fleet.ai.frontend.actions

import fleet.ai.frontend.api.AiChatCommand
import fleet.ai.frontend.api.AiChatType
import fleet.ai.frontend.api.internal.AiChatSource
import fleet.ai.frontend.api.internal.AiReports
import fleet.ai.frontend.api.internal.navigateAndCreateNewChat
import fleet.ai.frontend.auth.showAiAuthErrorDialogIfNeeded
import fleet.common.ai.aiProjectTemplateAvailable
import fleet.frontend.ai.AiProjectEntryPointAction
import fleet.frontend.layout.WindowEntity
import fleet.kernel.plugins.PluginScope
import kotlinx.coroutines.launch
import elnovia.model.PresenterScope
import elnovia.model.Requirement

internal class AiProjectCreateActionAiProjectTabActionClosure1x1x1(
  private val windowReq: Requirement<WindowEntity>,
  private val pluginScope: PluginScope,
  private val entrypoint: AiProjectEntryPointAction,
) : (PresenterScope) -> Unit {
  override fun invoke(presenterScope: PresenterScope) {
    val window = presenterScope.getValue(windowReq)

    if (!aiProjectTemplateAvailable()) return

    presenterScope.callback {
      pluginScope.launch {
        if (showAiAuthErrorDialogIfNeeded()) return@launch

        // A null result ends the coroutine, so no command is sent and no entry point is logged.
        val entity = navigateAndCreateNewChat(
          windowEntity = window,
          referentPolicy = null,
          chatSource = AiChatSource.AiProject,
          chatType = AiChatType.AiProject,
        ) ?: return@launch

        entity.sendChannel.send(
          AiChatCommand.AiProjectChatTab,
        )

        // The report uses the uid of the chat just created.
        AiReports.Project.logEntryPoint(
          chatId = entity.chat.uid,
          entrypoint = entrypoint,
        )
      }
    }
  }
}
