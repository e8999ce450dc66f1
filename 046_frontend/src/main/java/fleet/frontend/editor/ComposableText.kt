/*
 * Finds the editor's composable text range entity, or null if none exists.
 */
package fleet.frontend.editor

import com.jetbrains.rhizomedb.lookupOne
import fleet.common.document.EditorEntity

val EditorEntity.composableTextRangeEntity: ComposableTextRangeEntity?
  get() = lookupOne(ComposableTextRangeEntity::editor)
