/*
 * Returns a constant String and takes no input each time it is invoked.
 */
package fleet.ai.frontend.testspark.api

internal object RenderRenderUnitTestGenerationChunkLlmDirectorySentenceStateClosure : () -> String {
  override fun invoke(): String = ""
}
