package fleet.common.document

import andel.editor.AnchorId
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.RefFlags
import com.jetbrains.rhizomedb.RetractableEntity
import com.jetbrains.rhizomedb.exists
import com.jetbrains.rhizomedb.impl.generateSeed
import fleet.kernel.DurableEntityType
import fleet.kernel.deprecatedUid

data class SharedAnchor(override val eid: Int) : RetractableEntity, Entity {
  companion object : DurableEntityType<SharedAnchor>(SharedAnchor::class, ::SharedAnchor) {
    /**
     * CASCADE_DELETE_BY retracts this anchor whenever its document is retracted, so onRetract can
     * run after the document is already gone.
     */
    val DocumentAttr = requiredRef<DocumentEntity>("document", RefFlags.CASCADE_DELETE_BY)
  }

  val document by DocumentAttr

  /** Where this anchor stands now in its document's shared anchors; fails when the document no longer holds it. */
  val offset: Long
    get() = checkNotNull(document.sharedAnchorStorage.resolveAnchor(AnchorId(deprecatedUid()))) { "anchor $this is not in its document" }

  override fun onRetract(): RetractableEntity.Callback {
    // Document and uid are read now, before the retraction takes effect, because the callback runs
    // afterwards and can no longer read this entity's attributes.
    val document = this.document
    val uid = deprecatedUid()
    // Removes the anchor from the document, unless the document is already gone
    return RetractableEntity.Callback {
      if (document.exists()) {
        mutate(RetractSharedAnchor(document.eid, AnchorId(uid), generateSeed()))
      }
    }
  }

}

/** The zero-based number of the line of its document that this anchor stands on. */
val SharedAnchor.line: Long
  get() = document.text.view().textLines().offsetToLineNumber(offset)

/** The anchor's current offset in its document, in the call form that Java-style callers use. */
fun SharedAnchor.getOffset(): Long = offset
