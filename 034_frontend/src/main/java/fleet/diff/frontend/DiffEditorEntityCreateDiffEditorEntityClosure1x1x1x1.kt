/*
 * Captures a document entity and, when invoked with a shared change scope, deletes that entity
 * through the scope.
 */
package fleet.diff.frontend

import fleet.common.document.DocumentEntity
import fleet.kernel.SharedChangeScope

/**
 * The document is fixed at construction, so each invocation deletes the same entity.
 */
internal class DiffEditorEntityCreateDiffEditorEntityClosure1x1x1x1(private val document: DocumentEntity) : (SharedChangeScope) -> Unit {
  override fun invoke(shared: SharedChangeScope) {
    shared.delete(document)
  }
}
