/*
 * Asks a set of completion services, one after another, for the documentation of one completion
 * item in a document, and returns the first usable text.
 */
package fleet.frontend.code.completion

import fleet.api.FileDescriptor
import fleet.common.topology.Service
import fleet.protocol.code.completion.CompletionApi
import fleet.protocol.code.completion.CompletionItem
import kotlinx.coroutines.CoroutineScope

internal class CompletionDocumentationFetchDocumentationClosure2x1(
  private val services: Set<Service<CompletionApi>>,
  private val file: FileDescriptor.Document,
  private val item: CompletionItem,
) : suspend (CoroutineScope) -> String? {
  // First non-blank documentation offered by any of the services.
  override suspend fun invoke(scope: CoroutineScope): String? = services.firstNotNullOfOrNull { service ->
    service.api.getDocumentation(file, item.uid)?.takeIf { it.isNotBlank() }
  }
}
