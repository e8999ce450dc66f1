/*
 * Runs one migration inside a shared change: every LegacyDocumentEntityV1 is turned into a
 * DocumentEntity that keeps its text, writable flag and anchor storage, and its edit log moves
 * into a separate EditLogEntity.
 */
package fleet.workspace

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.getOptional
import fleet.common.document.DocumentEntity
import fleet.common.document.EditLogEntity
import fleet.kernel.Durable
import fleet.kernel.shared

internal object WithWorkspaceServerMigrateEntitiesClosure2 : (ChangeScope) -> Unit {
  override fun invoke(changeScope: ChangeScope) {
    changeScope.shared {
      // Replaces each legacy document with a new DocumentEntity carrying its data and a fresh edit log entity
      migrate(LegacyDocumentEntityV1) { legacyDocument ->
        new(DocumentEntity) {
          it[DocumentEntity.textAttr] = legacyDocument.text
          it[DocumentEntity.writableAttr] = legacyDocument.writable
          // The edit log entity is created in the same change scope and linked through
          // editLogAttr.
          it[DocumentEntity.editLogAttr] = new(EditLogEntity) { editLog ->
            editLog[EditLogEntity.editLogAttr] = legacyDocument.editLog
            // getOptional lets a legacy document with no storage key still migrate, and the edit
            // log gets whatever value that call returns.
            editLog[Durable.storageKeyAttr] = legacyDocument.getOptional(Durable.storageKeyAttr)
          }
          it[DocumentEntity.sharedAnchorStorageAttr] = legacyDocument.sharedAnchorStorage
        }
      }
    }
  }
}
