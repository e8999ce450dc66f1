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
  }

  var storage: AnchorStorage by storageAttr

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
      storage = storage.edit(edit)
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
  it[LocalRangeMarker.storageAttr] =
    AnchorStorage.empty().addRangeMarker(LocalRangeMarker.markerId, TextRange(start, end), lifetime, greedyLeft, greedyRight)
}
