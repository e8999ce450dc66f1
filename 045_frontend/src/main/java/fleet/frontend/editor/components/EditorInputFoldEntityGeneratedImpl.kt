/*
 * Gives EditorInputFoldEntity a BaseEntity-backed instance holding its id, initialized flag and
 * the schema that created it.
 */
package fleet.frontend.editor.components

import com.jetbrains.rhizomedb.impl.BaseEntity

class EditorInputFoldEntityGeneratedImpl(eid: Int, initialized: Boolean, val entitySchema : EditorInputFoldEntityGeneratedSchema)
  : BaseEntity(eid, EditorInputFoldEntity::class, initialized),EditorInputFoldEntity {
}
