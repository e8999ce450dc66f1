/*
 * Gives EditorInterlineEntity a BaseEntity-backed instance holding its id, initialized flag and
 * the schema that created it.
 */
package fleet.frontend.editor.components

import com.jetbrains.rhizomedb.impl.BaseEntity

class EditorInterlineEntityGeneratedImpl(eid: Int, initialized: Boolean, val entitySchema : EditorInterlineEntityGeneratedSchema)
  : BaseEntity(eid, EditorInterlineEntity::class, initialized),EditorInterlineEntity {
}
