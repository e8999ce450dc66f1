/*
 * Mapping function that ignores its argument and always returns the captured directory.
 */
package fleet.ai.frontend.testspark.api

internal class RenderRenderUnitTestGenerationChunkClosure1x1(private val directory: String) : (String) -> String {
  override fun invoke(it: String): String = directory
}
