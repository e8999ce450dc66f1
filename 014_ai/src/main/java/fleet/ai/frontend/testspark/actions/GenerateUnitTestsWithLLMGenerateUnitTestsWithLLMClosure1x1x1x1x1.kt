/*
 * Builds a unit test prompt from the editor's code construct and sends it to a newly opened AI
 * chat. The trimmed prompt is split into chunks for the model, while the user sees one markdown
 * line plus one hidden entry per chunk.
 */
package fleet.ai.frontend.testspark.actions

import fleet.ai.common.MessagePresentation
import fleet.ai.common.prompt
import fleet.ai.common.prompts.getActionModelId
import fleet.ai.frontend.api.AiChatCommand
import fleet.ai.frontend.api.AiChatType
import fleet.ai.frontend.api.Result
import fleet.ai.frontend.api.isError
import fleet.ai.frontend.api.unwrap
import fleet.ai.frontend.api.internal.AiChatSource
import fleet.ai.frontend.api.internal.buildIntermediateChunks
import fleet.ai.frontend.api.internal.navigateAndCreateNewChat
import fleet.common.SimpleProgressProvider
import fleet.common.document.EditorEntity
import fleet.common.document.getLanguageId
import fleet.common.document.getLocationFileAddress
import fleet.frontend.layout.WindowEntity
import fleet.frontend.notifications.createErrorNotification
import fleet.kernel.change

import kotlinx.coroutines.CoroutineScope

import elnovia.model.PerformScope
import elnovia.model.Requirement

/**
 * Runs unit test generation on the selected code construct.
 */
internal class GenerateUnitTestsWithLLMGenerateUnitTestsWithLLMClosure1x1x1x1x1(
  private val editor: EditorEntity,
  private val scope: PerformScope,
  private val windowReq: Requirement<WindowEntity>,
) : suspend (CoroutineScope, SimpleProgressProvider) -> Unit {

  override suspend fun invoke(coroutineScope: CoroutineScope, progressProvider: SimpleProgressProvider) {
    val promptContent = generatePromptForCodeConstruct(editor)
    // Returning here means a failed prompt shows a notification and never opens a chat.
    if (promptContent.isError) {
      change { createErrorNotification((promptContent as Result.Error<String>).error) }
      return
    }
    // Null when the document has no language id; it is passed to the prompt builder as is.
    val language = editor.document.getLanguageId()?.name
    val chunks = buildIntermediateChunks(promptContent.unwrap().trim())

    val actionModelId = getActionModelId()
    val initialPrompt =
      prompt(actionModelId, messageBuilder = GenerateUnitTestsWithLLMGenerateUnitTestsWithLLMInitialPromptClosure1x1x1x1x1x1(chunks, language))

    //Text to be displayed to user
    val messages = buildList<MessagePresentation> {
      val fileName = editor.document.getLocationFileAddress()?.path?.name
      // For Foo.kt this gives "Generate tests for Foo.kt."; with no file address it is just
      // "Generate tests."
      val text = "Generate tests" + if (fileName != null) " for $fileName." else "."
      add(MessagePresentation.Text.Markdown(text))

      // With three chunks the list holds four messages.
      chunks.forEach { _ ->
        add(MessagePresentation.Hidden)
      }
    }

    val aiChat = scope.getValue(windowReq).navigateAndCreateNewChat(null, AiChatSource.UnitTestGeneration, AiChatType.UnitTestGeneration)
    // If no chat is created or it has no send channel, nothing is sent and no error is shown.
    aiChat?.sendChannel?.send(AiChatCommand.GenerateUnitTests(initialPrompt, messages, editor.document))
  }
}
