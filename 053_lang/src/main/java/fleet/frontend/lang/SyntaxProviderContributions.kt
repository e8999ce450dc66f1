package fleet.frontend.lang

import com.jetbrains.rhizomedb.entities
import com.jetbrains.rhizomedb.entity
import fleet.api.workspace.DocumentLocation
import fleet.api.workspace.document.LanguageId
import fleet.ast.Parser
import fleet.kernel.plugins.ContributionPoint
import fleet.kernel.plugins.ContributionScope

/**
 * Registers a document syntax provider; among the providers that accept a document, the lowest
 * [priority] wins (see [DocumentSyntaxProvider.applicableSyntaxProvider]).
 */
@ContributionPoint
fun ContributionScope.documentSyntaxProvider(priority: Int, extension: DocumentSyntaxProvider.Extension) {
  new(DocumentSyntaxProviderEntity) {
    it[DocumentSyntaxProviderEntity.PriorityAttr] = priority
    it[DocumentSyntaxProviderEntity.ProviderAttr] = extension
  }
}

/**
 * The parsers registered for [languageId]: the code fragment parser for a code fragment location,
 * the expression one for an expression fragment, else the multi-root parsers of the location or
 * the single parser of the language.
 */
fun findParser(location: DocumentLocation?, languageId: LanguageId): List<Parser> {
  val fragmentParser = when {
    location == null -> null
    location.isCodeFragment() -> CodeFragmentParserEntity.LanguageIdAttr.entities(languageId).firstOrNull()?.parser
    location.isExpressionCodeFragment() -> ExpressionCodeFragmentParserEntity.LanguageIdAttr.entities(languageId).firstOrNull()?.parser
    else -> null
  }
  if (fragmentParser != null) return listOf(fragmentParser)
  val multiRoot = MultiRootParserEntity.languageIdAttr.entity(languageId)
  if (multiRoot != null && location != null) return multiRoot.parser(location)
  return listOfNotNull(ParserEntity.LanguageIdAttr.entity(languageId)?.parser)
}
