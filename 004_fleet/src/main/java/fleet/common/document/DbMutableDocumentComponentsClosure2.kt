/*
 * Same as the legacy variant, but for any DocumentComponentEntity: a present component fails the
 * check, and otherwise the result comes from receiver.components.
 */
package fleet.common.document

import andel.editor.DocumentComponent
import andel.editor.DocumentComponentKey

internal class DbMutableDocumentComponentsClosure2(private val receiver: DbMutableDocument, private val key: DocumentComponentKey<out DocumentComponent>, private val c: DocumentComponentEntity<*>) :
  (DocumentComponent?) -> DocumentComponent {
  override fun invoke(existing: DocumentComponent?): DocumentComponent {
    check(existing == null) { "components with the same key=$key: $existing and ${c.asComponent(receiver.changeScope)}" }
    // When receiver.components has no entry for key, c is converted within receiver.changeScope.
    return receiver.components[key]
           ?: c.asComponent(receiver.changeScope)
  }
}
