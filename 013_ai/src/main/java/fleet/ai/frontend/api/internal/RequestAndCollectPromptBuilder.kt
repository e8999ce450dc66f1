/*
 * Applies whatIsFleet, onlyProgrammingTopicsPrompt and terminalCommandFileTypeCLI to the builder,
 * in that order. The request-and-collect closure passes this object as the builder for its prompt.
 */
package fleet.ai.frontend.api.internal

import fleet.ai.common.PromptBuilder
import fleet.ai.common.prompts.onlyProgrammingTopicsPrompt
import fleet.ai.common.prompts.terminalCommandFileTypeCLI
import fleet.ai.common.prompts.whatIsFleet

internal object RequestAndCollectPromptBuilder: (PromptBuilder) -> Unit {
  override fun invoke(promptBuilder: PromptBuilder) {
    promptBuilder.whatIsFleet()
    promptBuilder.onlyProgrammingTopicsPrompt()
    promptBuilder.terminalCommandFileTypeCLI()
  }
}
