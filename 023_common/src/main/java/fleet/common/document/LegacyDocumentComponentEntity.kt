package fleet.common.document

import andel.editor.DocumentComponent
import com.jetbrains.rhizomedb.CascadeDeleteBy
import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.LegacyEntity

/**
 * A legacy entity that adds a component to a document, found by its [document] property; the newer
 * form is [DocumentComponentEntity]. The entity goes away with its document.
 */
interface LegacyDocumentComponentEntity<out T : DocumentComponent> : LegacyEntity {
  @CascadeDeleteBy
  var document: DocumentEntity

  @Deprecated("Use DocumentComponentEntity")
  fun asComponent(changeScope: ChangeScope): T
}
