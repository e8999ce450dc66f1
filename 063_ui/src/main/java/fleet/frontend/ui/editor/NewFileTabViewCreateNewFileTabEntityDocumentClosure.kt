/*
 * Creates a document from empty text inside a shared change scope, passing false unchanged as the
 * second createDocument argument.
 */
package fleet.frontend.ui.editor

import andel.text.Text
import fleet.common.document.DocumentEntity
import fleet.frontend.navigation.createDocument
import fleet.kernel.SharedChangeScope

object NewFileTabViewCreateNewFileTabEntityDocumentClosure : (SharedChangeScope) -> DocumentEntity {
  override fun invoke(p1: SharedChangeScope): DocumentEntity = p1.createDocument(Text.fromString(""), false)
}
