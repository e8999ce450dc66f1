/*
 * Binds a parser to a language as a database entity. The language id is a required, indexed value,
 * so entities can be looked up by language. The parser is a required transient attribute.
 */
package fleet.frontend.lang

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.Indexing
import fleet.api.workspace.document.LanguageId
import fleet.ast.Parser

data class CodeFragmentParserEntity(override val eid: Int) : Entity {
  companion object : EntityType<CodeFragmentParserEntity>(CodeFragmentParserEntity::class, ::CodeFragmentParserEntity) {
    val LanguageIdAttr = requiredValue("languageId", LanguageId.serializer(), Indexing.INDEXED)
    val ParserAttr = requiredTransient<Parser>("parser")
  }


  val languageId: LanguageId by LanguageIdAttr

  val parser: Parser by ParserAttr
}
