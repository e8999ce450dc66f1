/*
 * Builds an AI function that lets the model start AI project creation from a description. When it
 * is called, it opens a new AI-project chat in the last focused window. It switches that chat to
 * its project tab and sends the description as the first request. It then logs the entry point
 * under the chat's uid, and finally returns a status string that the model reads as the function
 * result.
 */
package fleet.ai.frontend.functions

import fleet.ai.common.MessagePresentation
import fleet.ai.frontend.api.AiChatCommand
import fleet.ai.frontend.api.AiChatType
import fleet.ai.frontend.api.internal.AiChatSource
import fleet.ai.frontend.api.internal.AiFunction
import fleet.ai.frontend.api.internal.AiReports
import fleet.ai.frontend.api.internal.navigateAndCreateNewChat
import fleet.frontend.ai.AiProjectEntryPointAction
import fleet.frontend.layout.lastFocusedWindow

const val AiProjectFunctionName = "create_project_with_ai"

fun AiProjectFunction(): AiFunction<AiProjectFunctionArguments> {
  return AiFunction(
    name = AiProjectFunctionName,
    description =
      """
      Call this function if you need to create project by description with AI.
      You MUST provide short motivation part for running this command.
      """.trimIndent(),
    argumentsClass = AiProjectFunctionArguments::class,
  ) { args: AiProjectFunctionArguments ->
    val workspace = lastFocusedWindow()
    // May return null; the function then reports that no chat was created and sends nothing.
    val newChat =
      workspace.navigateAndCreateNewChat(
        recommendedQuestions = null,
        source = AiChatSource.AiProject,
        chatType = AiChatType.AiProject,
      )

    // The if/else is the lambda's last expression, so its string becomes the function result in
    // both branches.
    if (newChat == null) {
      "Failed to start project creation: a new chat could not be created."
    } else {
      // Commands are sent through the chat's channel in this order: tab switch first, then the
      // description, which serves as both the request text and its plain-text presentation.
      newChat.sendChannel.send(AiChatCommand.AiProjectChatTab)
      newChat.sendChannel.send(
        AiChatCommand.NewRequest(
          args.projectDescription,
          MessagePresentation.Text.Plain(args.projectDescription),
        )
      )
      AiReports.Project.logEntryPoint(newChat.chat.uid, AiProjectEntryPointAction.ChatFunction)
      "Successfully started project creation in separate chat. Confirm and abort."
    }
  }
}
