/*
 * Builds a new document entity inside the caller's shared change scope, with text taken from the
 * string captured at construction.
 */
package fleet.frontend.notifications.exceptions

import andel.text.Text
import fleet.common.document.DocumentEntity
import fleet.frontend.navigation.createDocument
import fleet.kernel.SharedChangeScope

internal class ExceptionNotificationsOpenStacktraceDocumentDocumentDocumentClosure1x1(private val content: String) : (SharedChangeScope) -> DocumentEntity {
  /**
   * Each call creates a separate document entity from the same captured text.
   */
  override fun invoke(shared: SharedChangeScope) = shared.createDocument(Text.fromString(content), false)
}
