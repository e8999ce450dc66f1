/*
 * Declares a suspending hook that receives an editor entity and the inserted text.
 */
package fleet.frontend.actions

import fleet.common.document.EditorEntity

interface HackyRenamer {
  suspend fun scheduleRenameIfNeeded(editorEntity: EditorEntity, insertedValue: String)
}
