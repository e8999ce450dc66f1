/*
 * Holds a resolved provider, or null, together with the language, location and code profile it was
 * chosen for.
 */
package fleet.frontend.lang

import fleet.api.workspace.DocumentLocation
import fleet.api.workspace.document.LanguageId
import fleet.common.document.DocumentCodeProfileEntity

internal data class DocumentSyntaxQueryResult(
  val documentSyntaxProvider: DocumentSyntaxProvider?,
  val languageId: LanguageId?,
  val document: DocumentLocation?,
  val documentCodeProfileEntity: DocumentCodeProfileEntity,
)
