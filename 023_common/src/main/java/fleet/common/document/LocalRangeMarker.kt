package fleet.common.document

import andel.AnchorStorage
import andel.editor.AnchorLifetime
import andel.editor.DocumentComponent
import andel.editor.RangeMarkerId
import andel.operation.Operation
import andel.text.Text
import andel.text.TextRange
import andel.text.substring
import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.entities
import fleet.util.UID

/**
 * A range of a document, held by this process only, that moves and stretches with each edit of the document.
 */
data class LocalRangeMarker(override val eid: Int) : DocumentComponentEntity<DocumentComponent> {
  companion object : EntityType<LocalRangeMarker>(LocalRangeMarker::class, ::LocalRangeMarker, DocumentComponentEntity) {
    /**
     * Holds the one marker of this entity, under [markerId].
     */
    val storageAttr = requiredTransient<AnchorStorage>("storage")

    internal val markerId = RangeMarkerId(UID.random())

    /** The id under which a document's batch update of anchors knows this marker, when one was given. */
    val rangeMarkerIdAttr = optionalTransient<RangeMarkerId>("rangeMarkerId")

    /** The shared anchor storage of the document this marker was made for by a batch update, if any. */
    val anchorStorageAttr = optionalRef<LocalAnchorStorageEntity>("anchorStorage")

    /** The timestamp of the document's edit log that [storageAttr] stands at: it moves with the edits after it. */
    val versionAttr = requiredTransient<Long>("version")
  }

  var storage: AnchorStorage by storageAttr

  var version: Long by versionAttr

  var rangeMarkerId: RangeMarkerId? by rangeMarkerIdAttr

  var anchorStorage: LocalAnchorStorageEntity? by anchorStorageAttr

  val range: TextRange
    get() = checkNotNull(storage.resolveRangeMarker(markerId)) { "range marker $eid lost its range" }

  val start: Long get() = range.start
  val end: Long get() = range.end

  /** The text of the document that this marker spans now. */
  val substring: String get() = document.text.substring(range)

  override fun asComponent(changeScope: ChangeScope): DocumentComponent = object : DocumentComponent {
    override fun edit(before: Text, after: Text, edit: Operation) {
      storage = storage.edit(document.editLog.slice(version))
      version = document.editLog.timestamp
    }
  }
}

/**
 * Makes a marker of [start]..[end] in [document]; a greedy side takes in text typed exactly at it.
 */
fun ChangeScope.createRangeMarker(
  document: DocumentEntity,
  start: Long,
  end: Long,
  lifetime: AnchorLifetime = AnchorLifetime.DOCUMENT,
  greedyLeft: Boolean = false,
  greedyRight: Boolean = false,
): LocalRangeMarker = new(LocalRangeMarker) {
  it[DocumentComponentEntity.documentAttr] = document
  it[LocalRangeMarker.versionAttr] = document.editLog.timestamp
  it[LocalRangeMarker.storageAttr] =
    AnchorStorage.empty().addRangeMarker(LocalRangeMarker.markerId, TextRange(start, end), lifetime, greedyLeft, greedyRight)
}

/**
 * Makes a marker of [start]..[end] in [document] known under [id]: the range goes into the document's
 * [LocalAnchorStorageEntity] (made on first use), where [resolveRangeMarker] and queries of its intervals find it, and
 * the marker entity made for it carries [id] in [LocalRangeMarker.rangeMarkerIdAttr], so that it can be found and
 * deleted by that id. A greedy side takes in text typed exactly at it.
 */
fun ChangeScope.createRangeMarker(
  document: DocumentEntity,
  start: Long,
  end: Long,
  greedyLeft: Boolean,
  greedyRight: Boolean,
  id: RangeMarkerId,
): LocalRangeMarker {
  val range = TextRange(start, end)
  val storage = document.localAnchorStorage() ?: new(LocalAnchorStorageEntity) {
    it[DocumentComponentEntity.documentAttr] = document
    it[LocalAnchorStorageEntity.versionAttr] = document.editLog.timestamp
    it[LocalAnchorStorageEntity.anchorStorageAttr] = AnchorStorage.empty()
  }
  storage.anchorStorage = storage.anchorStorage.addRangeMarker(id, range, AnchorLifetime.DOCUMENT, greedyLeft, greedyRight)
  return new(LocalRangeMarker) {
    it[DocumentComponentEntity.documentAttr] = document
    it[LocalRangeMarker.versionAttr] = document.editLog.timestamp
    it[LocalRangeMarker.storageAttr] =
      AnchorStorage.empty().addRangeMarker(LocalRangeMarker.markerId, range, AnchorLifetime.DOCUMENT, greedyLeft, greedyRight)
    it[LocalRangeMarker.rangeMarkerIdAttr] = id
    it[LocalRangeMarker.anchorStorageAttr] = storage
  }
}

/** The store of this document's local anchors and range markers, if one was made. */
fun DocumentEntity.localAnchorStorage(): LocalAnchorStorageEntity? =
  entities(DocumentComponentEntity.documentAttr, this).firstNotNullOfOrNull { it as? LocalAnchorStorageEntity }

/**
 * The range that the marker [id] spans now: a marker of the document's local anchor storage, or else one of its
 * shared anchors; null when the document holds no such marker (any more).
 */
fun DocumentEntity.resolveRangeMarker(id: RangeMarkerId): TextRange? =
  localAnchorStorage()?.anchorStorage?.resolveRangeMarker(id) ?: sharedAnchorStorage.resolveRangeMarker(id)
