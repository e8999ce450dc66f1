/*
 * Builds a new editor component entity by linking it to the given editor and to that editor's
 * document, then running a caller-supplied initializer on the same target.
 */
package fleet.frontend.editor

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityBuilder

import fleet.common.document.DocumentComponentEntity
import fleet.common.document.EditorEntity

class EditorEntityExtInitEditorLocalEntitiesClosure2x1x1<E : Entity>(private val editor: EditorEntity, private val initializer: EntityBuilder.Target<out EditorComponentEntity<*>>.(EditorEntity) -> Unit) : EntityBuilder {
  @Suppress("UNCHECKED_CAST")
  override fun build(it: EntityBuilder.Target<*>) {
    it[EditorComponentEntity.editorAttr] = editor
    it[DocumentComponentEntity.documentAttr] = editor.document
    // This runs after both attributes are set, so the initializer can read them and any value it
    // assigns to them replaces the defaults.
    this.initializer(it as EntityBuilder.Target<out EditorComponentEntity<*>>, editor)
  }
}
