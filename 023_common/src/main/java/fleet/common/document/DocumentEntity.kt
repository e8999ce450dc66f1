package fleet.common.document

import andel.AnchorStorage
import andel.EditLog
import andel.text.Text
import com.jetbrains.rhizomedb.RefFlags
import fleet.kernel.Durable
import fleet.kernel.DurableEntityType
import fleet.kernel.SharedEntity
import fleet.util.UID
import kotlinx.serialization.builtins.serializer

/**
 * A text document shared between the processes of a workspace: its text, whether it may be edited,
 * the log of its edits and the anchors set in it.
 */
class DocumentEntity(override val eid: Int) : SharedEntity {
  companion object : DurableEntityType<DocumentEntity>(DocumentEntity::class, ::DocumentEntity) {
    val textAttr = requiredValue("text", Text.serializer())
    val writableAttr = requiredValue("writable", Boolean.serializer())
    /**
     * Unique: an edit log backs at most one document.
     */
    val editLogAttr = requiredRef<EditLogEntity>("editLog", RefFlags.UNIQUE)
    val sharedAnchorStorageAttr = requiredTransient<AnchorStorage>("sharedAnchorStorage")
  }

  var text: Text by textAttr
  var writable: Boolean by writableAttr
  var editLogEntity: EditLogEntity by editLogAttr
  var sharedAnchorStorage: AnchorStorage by sharedAnchorStorageAttr
  override var uid: UID by Durable.id

  /**
   * The edits made so far, read from (and written to) the edit log entity.
   */
  var editLog: EditLog
    get() = editLogEntity.editLog
    set(value) {
      editLogEntity.editLog = value
    }

  override fun equals(other: Any?): Boolean = other is DocumentEntity && other.eid == eid
  override fun hashCode(): Int = eid
  override fun toString(): String = "DocumentEntity($eid)"
}
