/*
 * Defines a database entity that maps a language id to lists of snippet descriptors keyed by
 * string, with the language id indexed as unique.
 */
package fleet.frontend.code.snippets

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.Indexing
import fleet.api.workspace.document.LanguageId

internal data class SnippetsEntity(override val eid: EID) : Entity {
  companion object : EntityType<SnippetsEntity>(SnippetsEntity::class, ::SnippetsEntity) {
    val languageIdAttr: Required<LanguageId> = requiredValue("languageId", LanguageId.serializer(), Indexing.UNIQUE)
    /**
     * Declared transient and given no serializer, unlike languageIdAttr, which is stored through
     * LanguageId.serializer().
     */
    val snippetsAttr: Required<Map<String, List<SnippetDescriptor>>> = requiredTransient("snippets")
  }

  val languageId: LanguageId by languageIdAttr
  val snippets: Map<String, List<SnippetDescriptor>> by snippetsAttr
}
