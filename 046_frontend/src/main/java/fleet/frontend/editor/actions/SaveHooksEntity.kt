/*
 * Entity with a settable Int priority and a suspending onSave callback taking a DocumentEntity and
 * a DocumentFileEntity.
 */
package fleet.frontend.editor.actions

import com.jetbrains.rhizomedb.LegacyEntity
import fleet.common.document.DocumentEntity
import fleet.common.document.DocumentFileEntity

interface SaveHooksEntity : LegacyEntity {
  var priority: Int

  suspend fun onSave(
    document: DocumentEntity,
    documentFile: DocumentFileEntity,
  )
}
