/*
 * Overwrites the entire mutable document with the unsaved text given to the constructor.
 */
package fleet.common.document

import andel.editor.MutableDocument
import andel.editor.replaceAll

internal class DocumentApiImplGetOrCreateDocumentEntityClosure1x3(private val unsavedText: String): (MutableDocument) -> Unit {
  override fun invoke(document: MutableDocument) {
    document.replaceAll(unsavedText)
  }

}
