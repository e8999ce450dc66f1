/*
 * Stores a cell as a durable entity linked to a document, holding its status, an optional current
 * history entry number and an optional saved command string. The companion declares the
 * attributes, and each instance reads them through delegated properties.
 */
package fleet.marine.common

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.RefFlags
import fleet.common.document.DocumentEntity
import fleet.kernel.DurableEntityType
import kotlinx.serialization.builtins.serializer

data class MarineCellEntity(override val eid: Int) : Entity {
  companion object :
    DurableEntityType<MarineCellEntity>(MarineCellEntity::class,
                                             ::MarineCellEntity) {
    val documentAttr =
      requiredRef<DocumentEntity>("document", RefFlags.CASCADE_DELETE, RefFlags.CASCADE_DELETE_BY)
    val statusAttr =
      requiredValue("status", MarineCellStatus.serializer())

    val currentHistoryEntryAttr =
      optionalValue("currentHistoryEntry", Int.serializer())

    /**
     * Optional, so a cell may exist with no saved command.
     */
    val commandBackupAttr = optionalValue("commandBackup", String.serializer())
  }

  val document by documentAttr
  val status by statusAttr
  val currentHistoryEntry by currentHistoryEntryAttr
  val commandBackup by commandBackupAttr
}
