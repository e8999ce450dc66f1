/*
 * Deletes the captured document within the given change scope, routing the deletion through
 * maybeShared for that same document.
 */
package fleet.frontend.ui.editor

import com.jetbrains.rhizomedb.ChangeScope
import fleet.common.document.DocumentEntity
import fleet.common.document.maybeShared

class NewFileTabViewCreateNewFileTabEntityClosure2x1(private val document: DocumentEntity) : (ChangeScope) -> Unit {
  override fun invoke(p1: ChangeScope) {
    p1.maybeShared(document) { delete(document) }
  }
}
