/*
 * Replaces all text of a mutable document with the current text captured at construction.
 */
package fleet.common.document

import andel.editor.MutableDocument
import andel.editor.replaceAll

internal class DocumentApiImplGetOrCreateDocumentEntityClosure1x1(private val currentText: String): (MutableDocument) -> Unit {
  override fun invoke(document: MutableDocument) {
    document.replaceAll(currentText)
  }
}
