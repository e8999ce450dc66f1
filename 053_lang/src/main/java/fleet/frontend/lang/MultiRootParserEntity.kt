/*
 * Database entity linking a language id to a function that maps a document location to a list of
 * parsers; the unique index allows one per language.
 */
package fleet.frontend.lang

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.Indexing

import fleet.api.workspace.DocumentLocation
import fleet.api.workspace.document.LanguageId
import fleet.ast.Parser

data class MultiRootParserEntity(override val eid: Int) : Entity {
  val languageId: LanguageId by languageIdAttr
  /**
   * The function can return several parsers for one location.
   */
  val parser: (DocumentLocation) -> List<Parser> by parserAttr

  companion object : EntityType<MultiRootParserEntity>(MultiRootParserEntity::class, ::MultiRootParserEntity) {
    val languageIdAttr = requiredValue("languageId", LanguageId.serializer(), Indexing.UNIQUE)
    /**
     * Held without a serializer, since a function value has none.
     */
    val parserAttr = requiredTransient<(DocumentLocation) -> List<Parser>>("parser")
  }
}
