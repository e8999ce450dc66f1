package fleet.frontend.editor

import com.jetbrains.rhizomedb.entity
import fleet.common.document.EditorEntity

/**
 * Null when no composable text range refers to this editor.
 */
val EditorEntity.composableTextRangeEntity: ComposableTextRangeEntity?
  get() = entity(ComposableTextRangeEntity.editorAttr, this)
