/*
 * Entity interface with scheduleRenameIfNeeded, which takes an editor entity and inserted text and
 * returns Unit or null.
 */
package fleet.frontend.actions

import com.jetbrains.rhizomedb.LegacyEntity
import fleet.common.document.EditorEntity

interface HackyRenamerEntity : LegacyEntity {

  suspend fun scheduleRenameIfNeeded(editorEntity: EditorEntity, insertedValue: String): Unit?
}
