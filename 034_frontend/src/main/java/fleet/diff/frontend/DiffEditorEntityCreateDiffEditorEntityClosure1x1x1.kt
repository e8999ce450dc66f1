/*
 * A callable holding one document. When run with a change scope, it passes a nested closure over
 * that same document to the scope's shared call.
 */
package fleet.diff.frontend

import com.jetbrains.rhizomedb.ChangeScope
import fleet.common.document.DocumentEntity
import fleet.kernel.shared

internal class DiffEditorEntityCreateDiffEditorEntityClosure1x1x1(
  private val document: DocumentEntity,
) : (ChangeScope) -> Unit {
  override fun invoke(changeAsync: ChangeScope) {
    changeAsync.shared(DiffEditorEntityCreateDiffEditorEntityClosure1x1x1x1(document))
  }
}
