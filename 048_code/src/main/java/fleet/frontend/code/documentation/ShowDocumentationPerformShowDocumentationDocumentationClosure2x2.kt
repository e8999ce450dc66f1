/*
 * Gets documentation for an editor offset from a set of services, with the remote fetch step run
 * through runOrShowDialogIfIndexing under the label "Documentation".
 */
package fleet.frontend.code.documentation

import fleet.common.document.EditorEntity
import fleet.common.topology.Service
import fleet.frontend.smartMode.runOrShowDialogIfIndexing
import fleet.protocol.code.documentation.DocumentationApi
import kotlinx.coroutines.CoroutineScope

internal class ShowDocumentationPerformShowDocumentationDocumentationClosure2x2(private val documentationServices: Set<Service<DocumentationApi>>, private val editor: EditorEntity, private val offset: Long) : suspend (CoroutineScope) -> String? {
  /**
   * The scope argument is not used; the result is whatever fetchDocumentation returns, possibly
   * null.
   */
  override suspend fun invoke(scope: CoroutineScope): String? =
    fetchDocumentation(documentationServices, editor, offset) { fetchRemoteDocumentation ->
      runOrShowDialogIfIndexing("Documentation", fetchRemoteDocumentation)
    }
}
