/*
 * Handles a show-documentation request for one editor at one offset by fetching documentation from
 * the DocumentationApi services bound to that editor and tooltip messages from markup around the
 * offset, then committing one of three changes. If there are no services, it commits the first
 * change at once and fetches nothing. Otherwise the services' providers are passed to withEntities
 * for the documentation lookup. Intervals come from both the lookup on the editor's document and
 * the DocumentMarkupEntity components attached to it, and fetchMarkupTooltip turns them into
 * messages.
 */
package fleet.frontend.code.documentation

import com.jetbrains.rhizomedb.entities
import com.jetbrains.rhizomedb.lookup
import fleet.common.document.DocumentComponentEntity
import fleet.common.document.EditorEntity
import fleet.common.services.services
import fleet.frontend.document.DocumentMarkupEntity
import fleet.kernel.change
import fleet.kernel.withEntities
import fleet.protocol.code.documentation.DocumentationApi
import kotlinx.coroutines.CoroutineScope

internal class ShowDocumentationPerformShowDocumentationClosure2(
  private val editor: EditorEntity,
  private val offset: Long,
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    val documentationServices = services(DocumentationApi, editor)
    // With no services there is nothing to ask, so the markup tooltips are skipped too.
    if (documentationServices.isEmpty()) {
      change(ShowDocumentationPerformShowDocumentationClosure2x1(editor, offset))
      return
    }
    val documentation = withEntities(
      *documentationServices.map { it.provider }.toTypedArray(),
      body = ShowDocumentationPerformShowDocumentationDocumentationClosure2x2(documentationServices, editor, offset)
    )
    // Intervals of the legacy markup plus those of the markup components attached to the document
    val intervals = (lookup(ShowDocumentationPerformShowDocumentationIntervalsClosure2x1, editor.document).asSequence()
                       .flatMap(ShowDocumentationPerformShowDocumentationIntervalsClosure2x2(offset)) +
                     entities(DocumentComponentEntity.documentAttr, editor.document)
                       .filterIsInstance<DocumentMarkupEntity>()
                       .toSet()
                       .asSequence()
                       .flatMap(ShowDocumentationPerformShowDocumentationIntervalsClosure2x3(offset)))
      .toList()
    val messages = fetchMarkupTooltip(intervals)
    // A documentation string of only whitespace counts as missing: "  " with no messages reaches
    // the final change.
    if (!documentation.isNullOrBlank() || messages.isNotEmpty()) {
      change(ShowDocumentationPerformShowDocumentationClosure2x3(editor, offset, documentation, messages))
      return
    }
    change(ShowDocumentationPerformShowDocumentationClosure2x2(editor, offset))
  }
}
