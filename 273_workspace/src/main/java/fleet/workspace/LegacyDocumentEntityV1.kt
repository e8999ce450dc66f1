package fleet.workspace

import andel.AnchorStorage
import andel.EditLog
import andel.text.Text
import fleet.kernel.DurableEntityType
import fleet.kernel.SharedEntity
import kotlinx.serialization.builtins.serializer

/**
 * A document as stored before its edit log moved into an entity of its own: the log is a value of the
 * document. Read only to migrate such documents into [fleet.common.document.DocumentEntity].
 */
class LegacyDocumentEntityV1(override val eid: Int) : SharedEntity {
  companion object : DurableEntityType<LegacyDocumentEntityV1>(LegacyDocumentEntityV1::class, ::LegacyDocumentEntityV1) {
    val textAttr = requiredValue("text", Text.serializer())
    val writableAttr = requiredValue("writable", Boolean.serializer())
    val editLogAttr = requiredValue("editLog", EditLog.serializer())
    val sharedAnchorStorageAttr = requiredTransient<AnchorStorage>("sharedAnchorStorage")
  }

  val text: Text by textAttr
  val writable: Boolean by writableAttr
  val editLog: EditLog by editLogAttr
  val sharedAnchorStorage: AnchorStorage by sharedAnchorStorageAttr

  override fun equals(other: Any?): Boolean = other is LegacyDocumentEntityV1 && other.eid == eid
  override fun hashCode(): Int = eid
  override fun toString(): String = "LegacyDocumentEntityV1($eid)"
}
