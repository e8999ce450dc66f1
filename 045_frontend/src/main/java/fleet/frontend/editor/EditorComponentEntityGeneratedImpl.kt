package fleet.frontend.editor

import andel.editor.DocumentComponent

import com.jetbrains.rhizomedb.impl.BaseEntity

/**
 * The entitySchema is kept as given; this class adds no members of its own beyond the mixin's
 * defaults.
 */
class EditorComponentEntityGeneratedImpl(
  eid: Int,
  initialized: Boolean,
  val entitySchema: EditorComponentEntityGeneratedSchema,
) : BaseEntity<EditorComponentEntity<*>>(eid, EditorComponentEntity::class, initialized), EditorComponentEntity<DocumentComponent>
