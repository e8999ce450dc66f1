/*
 * Replaces the entire text of a MutableDocument with the unsaved text captured when the closure is
 * constructed.
 */
package fleet.common.document

import andel.editor.MutableDocument
import andel.editor.replaceAll

internal class DocumentApiImplGetOrCreateDocumentEntityClosure1x1(private val unsavedText: String) : (MutableDocument) -> Unit {
  override fun invoke(mutableDocument: MutableDocument) {
    mutableDocument.replaceAll(unsavedText)
  }
}
