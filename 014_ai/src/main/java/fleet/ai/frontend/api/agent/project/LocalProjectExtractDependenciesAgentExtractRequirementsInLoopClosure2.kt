/*
 * Implements a PromptBuilder callback as a stateless singleton object, so every use shares one
 * instance.
 */
package fleet.ai.frontend.api.agent.project

import fleet.ai.common.PromptBuilder

internal object LocalProjectExtractDependenciesAgentExtractRequirementsInLoopClosure2 : (PromptBuilder) -> Unit {
  // Adds nothing to the prompt
  override fun invoke(prompt: PromptBuilder) {}
}
