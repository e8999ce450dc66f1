/*
 * Adds the shared project system prompt as a system message to any prompt builder it is applied
 * to.
 */
package fleet.ai.frontend.api.agent.project

import fleet.ai.common.PromptBuilder
import fleet.ai.common.prompts.aiProjectSystemPrompt
import fleet.ai.common.system

internal object AiProjectCreateAgentStepWithFewShotPromptClosure3 : (PromptBuilder) -> Unit {
    override fun invoke(prompter: PromptBuilder) {
        prompter.system(aiProjectSystemPrompt)
    }
}
