/*
 * Applies a prepared operation to a mutable document, so an edit built elsewhere runs inside a
 * mutation.
 */
package fleet.frontend.settings.changer

import andel.editor.MutableDocument
import andel.operation.Operation

internal class JsonSettingsChangerFindOrInitializeInDocumentClosure2x2(private val insertOperation: Operation) : (MutableDocument) -> Unit {
  override fun invoke(mutableDocument: MutableDocument) {
    mutableDocument.edit(insertOperation)
  }
}
