/*
 * Reports whether at least one parser is found for the given document location and language.
 */
package fleet.frontend.lang

import fleet.api.workspace.DocumentLocation
import fleet.api.workspace.document.LanguageId

internal object ParserSyntaxProviderParserSyntaxProviderExtClosure : (DocumentLocation, LanguageId) -> Boolean {
  override fun invoke(location: DocumentLocation, languageId: LanguageId): Boolean =
    findParser(location, languageId).isNotEmpty()
}
