package fleet.frontend.lang

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.delete
import com.jetbrains.rhizomedb.entity
import com.jetbrains.rhizomedb.new
import fleet.api.workspace.DocumentLocation
import fleet.api.workspace.document.LanguageId
import fleet.ast.Parser
import fleet.kernel.plugins.ContributionPoint
import fleet.kernel.plugins.ContributionScope

/** Registers the parser of a language: documents of [mediaType] get their syntax from it. */
@ContributionPoint
fun ContributionScope.parser(mediaType: LanguageId, parser: Parser) {
  new(ParserEntity) {
    it[ParserEntity.LanguageIdAttr] = mediaType
    it[ParserEntity.ParserAttr] = parser
  }
}

/** Removes the parser registered for [languageId], if any. */
fun ChangeScope.unregisterParser(languageId: LanguageId) {
  entity(ParserEntity.LanguageIdAttr, languageId)?.delete()
}

/** The parser registered for [languageId], if any. */
fun getParser(languageId: LanguageId): Parser? = entity(ParserEntity.LanguageIdAttr, languageId)?.parser

/** Registers the parser of code fragments (a few statements out of a file) of a language. */
@ContributionPoint
fun ContributionScope.codeFragmentParser(mediaType: LanguageId, parser: Parser) {
  new(CodeFragmentParserEntity) {
    it[CodeFragmentParserEntity.LanguageIdAttr] = mediaType
    it[CodeFragmentParserEntity.ParserAttr] = parser
  }
}

/** Registers the parser of single expressions of a language. */
@ContributionPoint
fun ContributionScope.expressionCodeFragmentParser(mediaType: LanguageId, parser: Parser) {
  new(ExpressionCodeFragmentParserEntity) {
    it[ExpressionCodeFragmentParserEntity.LanguageIdAttr] = mediaType
    it[ExpressionCodeFragmentParserEntity.ParserAttr] = parser
  }
}

/** Registers the parsers of a language whose documents have several syntax layers, chosen per document. */
@ContributionPoint
fun ContributionScope.multiRootParser(mediaType: LanguageId, parsers: (DocumentLocation) -> List<Parser>) {
  new(MultiRootParserEntity) {
    it[MultiRootParserEntity.languageIdAttr] = mediaType
    it[MultiRootParserEntity.parserAttr] = parsers
  }
}
