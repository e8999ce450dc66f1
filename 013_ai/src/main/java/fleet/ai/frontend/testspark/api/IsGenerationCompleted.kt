package fleet.ai.frontend.testspark.api

/**
 * Whether the generation in [state] has finished, as [TestGenerationState.isGenerationCompleted]
 * tells.
 */
fun isGenerationCompleted(state: TestGenerationState): Boolean = state.isGenerationCompleted()
