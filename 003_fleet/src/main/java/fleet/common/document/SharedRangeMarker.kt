/*
 * A durable database entity links a shared range marker to its document; retracting it returns a
 * callback that issues a retract mutation for that marker on the document.
 */
package fleet.common.document

import andel.editor.RangeMarkerId
import com.jetbrains.rhizomedb.RefFlags
import com.jetbrains.rhizomedb.RetractableEntity
import com.jetbrains.rhizomedb.exists
import com.jetbrains.rhizomedb.impl.generateSeed
import fleet.kernel.DurableEntityType
import fleet.kernel.deprecatedUid

data class SharedRangeMarker(override val eid: Int) : RetractableEntity {
  val document: DocumentEntity by DocumentAttr

  companion object : DurableEntityType<SharedRangeMarker>(SharedRangeMarker::class, ::SharedRangeMarker) {
    val DocumentAttr = requiredRef<DocumentEntity>("document", RefFlags.CASCADE_DELETE_BY)
  }

  override fun onRetract(): RetractableEntity.Callback {
    // Document and uid are captured here so the callback, which runs later, doesn't read them from
    // the retracted marker.
    val document = this.document
    val uid = deprecatedUid()
    return RetractableEntity.Callback {
      // the document may already be gone when the marker is retracted
      if (document.exists()) {
        // The marker id is built from the captured uid, with a freshly generated seed.
        mutate(RetractSharedRangeMarker(document.eid, RangeMarkerId(uid), generateSeed()))
      }
    }
  }
}
