package fleet.frontend.editor

import andel.editor.DocumentComponent

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.impl.BaseEntity

/**
 * The entitySchema is kept as given; this class adds no members of its own beyond the mixin's
 * defaults.
 */
class EditorComponentEntityGeneratedImpl(
  eid: Int,
  initialized: Boolean,
  val entitySchema: EditorComponentEntityGeneratedSchema,
) : BaseEntity(eid, EditorComponentEntity::class, initialized), EditorComponentEntity<DocumentComponent> {
  // Each concrete editor component gives its own document component; the bare mixin has none.
  override fun asComponent(changeScope: ChangeScope): DocumentComponent =
    error("editor component $eid has no document component of its own")
}
