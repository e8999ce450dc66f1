package fleet.common.document

import andel.AnchorStorage
import andel.editor.DocumentComponent
import andel.operation.Operation
import andel.text.Text
import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.EntityType

/**
 * The anchors and range markers of a document held by this process only, in one storage that moves with each edit
 * of the document; [LocalRangeMarker]s made by a batch update of anchors point to it.
 */
data class LocalAnchorStorageEntity(override val eid: Int) : DocumentComponentEntity<DocumentComponent> {
  companion object : EntityType<LocalAnchorStorageEntity>(LocalAnchorStorageEntity::class, ::LocalAnchorStorageEntity, DocumentComponentEntity) {
    val anchorStorageAttr = requiredTransient<AnchorStorage>("anchorStorage")

    /** The timestamp of the document's edit log that [anchorStorageAttr] stands at: it moves with the edits after it. */
    val versionAttr = requiredTransient<Long>("version")
  }

  var anchorStorage: AnchorStorage by anchorStorageAttr

  var version: Long by versionAttr

  override fun asComponent(changeScope: ChangeScope): DocumentComponent = object : DocumentComponent {
    override fun edit(before: Text, after: Text, edit: Operation) {
      anchorStorage = anchorStorage.edit(document.editLog.slice(version))
      version = document.editLog.timestamp
    }
  }
}
