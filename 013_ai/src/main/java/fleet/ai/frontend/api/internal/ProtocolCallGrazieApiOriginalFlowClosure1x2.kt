/*
 * Registers each function declared on the prompt with a functions builder, copying its name,
 * description and parameters; an empty list registers none.
 */
package fleet.ai.frontend.api.internal

import ai.grazie.model.llm.chat.function.LLMFunctionsBuilder

import fleet.ai.common.Prompt

internal class ProtocolCallGrazieApiOriginalFlowClosure1x2(private val prompt: Prompt) : Function1<LLMFunctionsBuilder, Unit> {
  override fun invoke(functions: LLMFunctionsBuilder) {
    for (llmFunc in prompt.functions) {
      val func = llmFunc.llmFunction
      functions.function {
        name = func.name
        description = func.description
        parameters = func.parameters
      }
    }
  }
}
