package fleet.common.document

import andel.AnchorStorage
import andel.editor.AnchorId
import andel.editor.AnchorLifetime
import andel.editor.DocumentComponent
import andel.operation.Operation
import andel.operation.Sticky
import andel.text.Text
import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.Indexing
import fleet.util.UID

/**
 * An offset in a document, held by this process only, that moves with each edit of the document.
 */
data class LocalAnchor(override val eid: Int) : DocumentComponentEntity<DocumentComponent> {
  companion object : EntityType<LocalAnchor>(LocalAnchor::class, ::LocalAnchor, DocumentComponentEntity) {
    /**
     * Holds the one anchor of this entity, under [anchorId].
     */
    val storageAttr = requiredTransient<AnchorStorage>("storage")

    /**
     * The id the anchor of this entity is held under in [storageAttr]; indexed, so the entity can be found by it.
     */
    val anchorIdAttr = requiredValue("anchorId", AnchorId.serializer(), Indexing.INDEXED)

    internal val anchorId = AnchorId(UID.random())

    /** The timestamp of the document's edit log that [storageAttr] stands at: it moves with the edits after it. */
    val versionAttr = requiredTransient<Long>("version")
  }

  var storage: AnchorStorage by storageAttr

  var version: Long by versionAttr

  val anchorId: AnchorId by anchorIdAttr

  val offset: Long
    get() = checkNotNull(storage.resolveAnchor(anchorId)) { "anchor $eid lost its offset" }

  override fun asComponent(changeScope: ChangeScope): DocumentComponent = object : DocumentComponent {
    override fun edit(before: Text, after: Text, edit: Operation) {
      storage = storage.edit(document.editLog.slice(version))
      version = document.editLog.timestamp
    }
  }
}

/**
 * Makes an anchor at [offset] of [document].
 */
fun ChangeScope.createAnchor(
  document: DocumentEntity,
  offset: Long,
  lifetime: AnchorLifetime = AnchorLifetime.DOCUMENT,
  sticky: Sticky = Sticky.LEFT,
): LocalAnchor = new(LocalAnchor) {
  val anchorId = AnchorId.random()
  it[DocumentComponentEntity.documentAttr] = document
  it[LocalAnchor.anchorIdAttr] = anchorId
  it[LocalAnchor.versionAttr] = document.editLog.timestamp
  it[LocalAnchor.storageAttr] = AnchorStorage.empty().addAnchor(anchorId, offset, lifetime, sticky)
}
