/*
 * Asks each documentation service in list order for text at one source position and returns the
 * first useful answer.
 */
package fleet.frontend.code.documentation

import fleet.api.SourcePosition
import fleet.common.topology.Service
import fleet.protocol.code.documentation.DocumentationApi

internal class ShowDocumentationFetchDocumentationClosure2x2(private val remote: List<Service<DocumentationApi>>, private val position: SourcePosition) : suspend () -> String? {
  override suspend fun invoke(): String? {
    for (service in remote) {
      val documentation = service.api.getDocumentation(position)
      // Null, empty or whitespace-only answers move on to the next service; an empty list or
      // all-blank answers give null.
      if (!documentation.isNullOrBlank()) return documentation
    }
    return null
  }
}
