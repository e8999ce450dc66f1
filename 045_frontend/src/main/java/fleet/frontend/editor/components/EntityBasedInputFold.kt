package fleet.frontend.editor.components

import andel.lines.Fold

/** A fold of the editor layout backed by an input fold entity; the fold id matches the entity's. */
open class EntityBasedInputFold(val id: Long, val entity: EditorInputFoldEntity) : Fold
