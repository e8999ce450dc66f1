/*
 * Always returns null, giving a document producer that yields no document.
 */
package fleet.ai.frontend.testspark.api

import fleet.common.document.DocumentEntity

internal object RenderRenderUnitTestGenerationChunkDocumentStateClosure : () -> DocumentEntity? {
  override fun invoke(): DocumentEntity? = null
}
