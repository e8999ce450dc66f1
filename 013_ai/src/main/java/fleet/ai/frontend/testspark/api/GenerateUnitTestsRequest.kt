package fleet.ai.frontend.testspark.api

import ai.grazie.model.llm.chat.v5.LLMChatMessage
import fleet.ai.common.prompt
import fleet.ai.common.prompts.actionsSmartLlmModel
import fleet.ai.common.system
import fleet.ai.frontend.api.cloud.obtainGrazieCloudConfiguration
import fleet.ai.frontend.api.cloud.withActiveGrazieConfiguration
import fleet.ai.frontend.api.cloud.withGrazieClient
import fleet.ai.frontend.api.internal.AiAssistantTabEntity
import fleet.ai.frontend.api.internal.AiReports
import fleet.ai.frontend.api.internal.AiStreamEvent
import fleet.ai.frontend.api.internal.callLLMWithFunctions
import fleet.kernel.change
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.flow.flow

/**
 * Asks the model for a test suite, with the chat [history] after the unit test generation system
 * prompt. Each piece of the answer comes as a state whose delta is that piece; a last state is
 * completed, or carries the error that ended the request. Without an active AI configuration the
 * authentication error dialog is shown and the flow is empty.
 */
internal suspend fun generateUnitTestsRequest(
  chatTab: AiAssistantTabEntity,
  history: List<LLMChatMessage>,
  reporter: AiReports.TestGeneration,
): Flow<TestGenerationState> {
  val configuration = obtainGrazieCloudConfiguration()
  val config = configuration.valueOrNull()
  if (config == null) {
    change(UnitTestGenerationGenerateUnitTestsRequestConfigurationClosure2x1(configuration))
    return emptyFlow()
  }
  val chatId = chatTab.chat.uid
  val prompt = prompt(model = actionsSmartLlmModel, history = history) {
    system(unitTestGenerationSystemPrompt)
  }
  return flow {
    val error = try {
      withActiveGrazieConfiguration(config) { activeConfig ->
        withGrazieClient(activeConfig) { client ->
          callLLMWithFunctions(client, prompt, chatId, reporter).collect { event ->
            if (event is AiStreamEvent.AiMessage) emit(TestGenerationState(delta = event.message))
          }
        }
      }
      null
    }
    catch (e: kotlinx.coroutines.CancellationException) {
      throw e
    }
    catch (e: Exception) {
      e.message ?: e.toString()
    }
    emit(TestGenerationState(completed = error == null, error = error))
  }
}
