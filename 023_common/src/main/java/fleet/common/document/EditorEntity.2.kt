package fleet.common.document

import com.jetbrains.rhizomedb.lookup
import com.jetbrains.rhizomedb.lookupOne

/**
 * All editors whose document attribute points at this document; empty when none exist.
 */
val DocumentEntity.editors: Set<EditorEntity> get() = lookup(EditorEntity::document)

/**
 * Expects exactly one MultiCaretEntity referencing this editor.
 */
val EditorEntity.multiCaretEntity: MultiCaretEntity get() = lookupOne(MultiCaretEntity::editor)
