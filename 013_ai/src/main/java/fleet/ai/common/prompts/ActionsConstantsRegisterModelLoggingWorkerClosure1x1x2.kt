/*
 * Writes each model id it is handed to the file-level logger as a debug message.
 */
package fleet.ai.common.prompts

import ai.grazie.model.llm.profile.LLMProfileID
import kotlinx.coroutines.CoroutineScope

internal class ActionsConstantsRegisterModelLoggingWorkerClosure1x1x2 : suspend (CoroutineScope, LLMProfileID) -> Unit {
  override suspend fun invoke(scope: CoroutineScope, modelId: LLMProfileID) {
    logger.debug { "Current action model id changed to: $modelId" }
  }
}
