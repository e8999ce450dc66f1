/*
 * A database entity that binds one language id to the parser registered for it.
 */
package fleet.frontend.lang

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.Indexing
import fleet.api.workspace.document.LanguageId
import fleet.ast.Parser

data class ParserEntity(override val eid: Int) : Entity {

  companion object : EntityType<ParserEntity>(ParserEntity::class, ::ParserEntity) {
    /**
     * The unique index means a language id maps to at most one parser entity.
     */
    val LanguageIdAttr = requiredValue("languageId", LanguageId.serializer(), Indexing.UNIQUE)
    /**
     * The parser is kept as a transient value, with no serializer.
     */
    val ParserAttr = requiredTransient<Parser>("parser")
  }

  val languageId: LanguageId by LanguageIdAttr
  val parser: Parser by ParserAttr
}
