/*
 * Returns the current action model id on each call, through getActionModelId.
 */
package fleet.ai.common.prompts

import ai.grazie.model.llm.profile.LLMProfileID

internal object ActionsConstantsRegisterModelLoggingWorkerClosure1x1x1 : () -> LLMProfileID {
  override fun invoke(): LLMProfileID = getActionModelId()
}
