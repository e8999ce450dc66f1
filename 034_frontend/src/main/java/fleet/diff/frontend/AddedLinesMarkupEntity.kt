/*
 * Declares the database entity type for added-lines markup: a document markup that is also an
 * editor component, linked to its diff modal. The diffModal reference is required and flagged
 * CASCADE_DELETE_BY, tying the markup's lifetime to the modal. Both parent interfaces supply a
 * key, so the override picks the document markup's one.
 */
package fleet.diff.frontend

import andel.editor.DocumentComponent
import andel.editor.DocumentComponentKey
import com.jetbrains.rhizomedb.Attributes
import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.RefFlags
import fleet.frontend.document.DocumentMarkupEntity
import fleet.frontend.editor.EditorComponentEntity

internal data class AddedLinesMarkupEntity(override val eid: EID) : DocumentMarkupEntity, EditorComponentEntity<DocumentComponent> {
  companion object : EntityType<AddedLinesMarkupEntity>(AddedLinesMarkupEntity::class,
                                                        ::AddedLinesMarkupEntity,
                                                        DocumentMarkupEntity,
                                                        EditorComponentEntity) {
    val diffModalAttr: Required<DiffModalEntity> = requiredRef("diffModal", RefFlags.CASCADE_DELETE_BY)
  }

  val diffModal by diffModalAttr

  // keyed like the other diff markups, by the document markup's key
  override val key: DocumentComponentKey<DocumentComponent>
    get() = super<DocumentMarkupEntity>.key
}
