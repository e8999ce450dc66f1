/*
 * Declares a database entity for diff markup that is both document markup and an editor component,
 * and ties it to a diff modal entity.
 */
package fleet.diff.frontend

import andel.editor.DocumentComponent
import andel.editor.DocumentComponentKey
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.RefFlags
import fleet.frontend.document.DocumentMarkupEntity
import fleet.frontend.editor.EditorComponentEntity

internal data class DiffMarkup(override val eid: Int) : DocumentMarkupEntity, EditorComponentEntity<DocumentComponent> {
  val diffModalEntity: DiffModalEntity by diffModalEntityAttr

  /**
   * Both supertypes provide key, so Kotlin requires an explicit choice; this uses the
   * document-markup one.
   */
  override val key: DocumentComponentKey<DocumentComponent>
    get() = super<DocumentMarkupEntity>.key

  companion object : EntityType<DiffMarkup>(DiffMarkup::class, ::DiffMarkup, DocumentMarkupEntity, EditorComponentEntity) {
    /**
     * Required reference flagged with CASCADE_DELETE_BY, so deleting the referenced diff modal
     * also deletes this markup.
     */
    val diffModalEntityAttr = requiredRef<DiffModalEntity>("diffModalEntity", RefFlags.CASCADE_DELETE_BY)
  }
}
