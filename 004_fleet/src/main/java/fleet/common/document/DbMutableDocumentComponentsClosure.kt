/*
 * Builds the component stored under key from whatever component is already there: none must exist,
 * otherwise the check throws IllegalStateException naming both components.
 */
package fleet.common.document

import andel.editor.DocumentComponent
import andel.editor.DocumentComponentKey

internal class DbMutableDocumentComponentsClosure(private val receiver: DbMutableDocument, private val key: DocumentComponentKey<DocumentComponent>, private val c: LegacyDocumentComponentEntity<DocumentComponent>) :
  (DocumentComponent?) -> DocumentComponent {
  override fun invoke(existing: DocumentComponent?): DocumentComponent {
    // The message is built only on failure, and it converts c again just to show it.
    check(existing == null) { "components with the same key=$key: $existing and ${c.asComponent(receiver.changeScope)}" }
    // A component already held in receiver.components under key wins over converting c.
    return receiver.components[key]
           ?: c.asComponent(receiver.changeScope)
  }
}
