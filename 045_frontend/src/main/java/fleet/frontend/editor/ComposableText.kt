/*
 * Finds the ComposableTextRangeEntity whose editor attribute points to the given editor, or
 * returns null if there is none.
 */
package fleet.frontend.editor

import com.jetbrains.rhizomedb.lookupOne
import fleet.common.document.EditorEntity

val EditorEntity.composableTextRangeEntity: ComposableTextRangeEntity?
  get() = lookupOne(ComposableTextRangeEntity::editor)
