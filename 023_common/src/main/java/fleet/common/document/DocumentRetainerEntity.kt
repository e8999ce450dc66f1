package fleet.common.document

import com.jetbrains.rhizomedb.CascadeDeleteBy
import com.jetbrains.rhizomedb.Mixin
import com.jetbrains.rhizomedb.RefFlags
import fleet.kernel.Durable
import fleet.kernel.SharedEntity
import fleet.util.UID

/**
 * An entity that keeps its document alive: a document that no retainer points at (and whose file holds
 * no unsaved change) may be reclaimed. Retainers go away with their document.
 */
interface DocumentRetainerEntity : SharedEntity {
  override val uid: UID
    get() = this[Durable.id]

  @CascadeDeleteBy
  var document: DocumentEntity

  companion object : Mixin<DocumentRetainerEntity>("fleet.common.document.DocumentRetainerEntity", null) {
    val documentAttr = requiredRef<DocumentEntity>("document", RefFlags.CASCADE_DELETE_BY)
  }
}
