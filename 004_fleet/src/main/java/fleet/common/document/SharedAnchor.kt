/*
 * Models an anchor entity tied to one document, and on retraction turns it into a
 * RetractSharedAnchor mutation against that document. The document and anchor uid are read in
 * onRetract, then passed to retractAnchor, which runs in the change scope once the entity is gone.
 */
package fleet.common.document

import andel.editor.AnchorId
import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.RefFlags
import com.jetbrains.rhizomedb.RetractableEntity
import com.jetbrains.rhizomedb.exists
import com.jetbrains.rhizomedb.impl.generateSeed
import fleet.kernel.DurableEntityType
import fleet.kernel.deprecatedUid
import fleet.util.UID

data class SharedAnchor(override val eid: Int) : RetractableEntity, Entity {
  val document: DocumentEntity by DocumentAttr

  companion object : DurableEntityType<SharedAnchor>(
    SharedAnchor::class,
    ::SharedAnchor,
  ) {
    val DocumentAttr = requiredRef<DocumentEntity>("document", RefFlags.CASCADE_DELETE_BY)
  }

  override fun onRetract(): RetractableEntity.Callback {
    // captured before retraction, the callback runs after the entity is gone
    val documentRef = document
    val anchorUid = deprecatedUid()
    return RetractableEntity.Callback { retractAnchor(documentRef, anchorUid, this) }
  }
}

private fun retractAnchor(entity: DocumentEntity, uid: UID, scope: ChangeScope) {
  // Emits nothing when the document no longer exists, since there is no target for the
  // instruction.
  if (entity.exists()) {
    scope.mutate(RetractSharedAnchor(
      document = entity.eid,
      id = AnchorId(uid),
      seed = generateSeed(),
    ))
  }
}
