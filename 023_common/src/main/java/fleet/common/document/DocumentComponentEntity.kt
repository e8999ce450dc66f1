package fleet.common.document

import andel.editor.DocumentComponent
import andel.editor.DocumentComponentKey
import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.Mixin
import com.jetbrains.rhizomedb.RefFlags
import com.jetbrains.rhizomedb.ensureMutable
import com.jetbrains.rhizomedb.setValue

/**
 * An entity that adds a component to a document: the component is made by [asComponent] and is told
 * of each edit of the document. The entity goes away with its document.
 */
interface DocumentComponentEntity<out T : DocumentComponent> : Entity {
  var document: DocumentEntity
    get() = this[documentAttr]
    set(value) {
      ensureMutable().setValue(eid, documentAttr.attr, value)
    }

  /**
   * Slot of the component on the document; by default one slot per entity.
   */
  @Suppress("UNCHECKED_CAST")
  val key: DocumentComponentKey<out T>
    get() = EntityComponentKey<DocumentComponent>(eid) as DocumentComponentKey<out T>

  fun asComponent(changeScope: ChangeScope): T

  companion object : Mixin<DocumentComponentEntity<*>>("fleet.common.document.DocumentComponentEntity", null) {
    val documentAttr = requiredRef<DocumentEntity>("document", RefFlags.CASCADE_DELETE_BY)
  }
}

private data class EntityComponentKey<T : DocumentComponent>(val eid: Int) : DocumentComponentKey<T>
