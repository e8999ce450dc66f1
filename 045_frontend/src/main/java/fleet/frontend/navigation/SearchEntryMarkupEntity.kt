/*
 * Defines an entity that plays two roles: an editor component and document markup. Its companion
 * registers it under both parent entity types and is also its editor component key.
 */
package fleet.frontend.navigation

import andel.editor.DocumentComponent
import andel.editor.EditorComponentKey
import andel.editor.DocumentComponentKey
import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.EntityType
import fleet.frontend.document.DocumentMarkupEntity
import fleet.frontend.editor.EditorComponentEntity

/**
 * Both parent interfaces declare a key. The override takes the editor component key and casts it
 * unchecked, so at runtime that key must be a DocumentComponentKey.
 */
data class SearchEntryMarkupEntity(
  override val eid: EID
) : EditorComponentEntity<DocumentComponent>, DocumentMarkupEntity {
  // Keyed per editor, like other editor components.
  @Suppress("UNCHECKED_CAST")
  override val key: DocumentComponentKey<DocumentComponent>
    get() = super<EditorComponentEntity>.key as DocumentComponentKey<DocumentComponent>

  companion object : EntityType<SearchEntryMarkupEntity>(SearchEntryMarkupEntity::class,
                                                      ::SearchEntryMarkupEntity,
                                                      EditorComponentEntity,
                                                      DocumentMarkupEntity),
                   EditorComponentKey<DocumentComponent>
}
