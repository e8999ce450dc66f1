/*
 * Registers a database entity that pairs a language id with the parser used for expression code
 * fragments in that language. The id is indexed for lookup.
 */
package fleet.frontend.lang

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.Indexing
import fleet.api.workspace.document.LanguageId
import fleet.ast.Parser

data class ExpressionCodeFragmentParserEntity(override val eid: EID) : Entity {
  val languageId by LanguageIdAttr
  val parser by ParserAttr

  companion object : EntityType<ExpressionCodeFragmentParserEntity>(ExpressionCodeFragmentParserEntity::class, ::ExpressionCodeFragmentParserEntity){
    val LanguageIdAttr = requiredValue("languageId", LanguageId.serializer(), Indexing.INDEXED)
    /**
     * The parser is a transient value with no serializer, unlike the serialized language id.
     */
    val ParserAttr = requiredTransient<Parser>("parser")
  }
}
