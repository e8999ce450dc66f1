/*
 * Resolves the syntax provider that applies to a document code profile, by the profile's location
 * and language, and bundles it with that profile into a DocumentSyntaxQueryResult.
 */
package fleet.frontend.lang

import fleet.common.document.DocumentCodeProfileEntity

internal object DocumentSyntaxEntityDocumentSyntaxWorkerClosure2x1 :
  (DocumentCodeProfileEntity) -> DocumentSyntaxQueryResult {
  override fun invoke(documentProfile: DocumentCodeProfileEntity): DocumentSyntaxQueryResult {
    // Null when no registered provider accepts this location and language pair.
    val syntaxProvider = DocumentSyntaxProvider.applicableSyntaxProvider(location = documentProfile.location, languageId = documentProfile.languageId)
    return DocumentSyntaxQueryResult(
      documentSyntaxProvider = syntaxProvider,
      languageId = documentProfile.languageId,
      document = documentProfile.location,
      documentCodeProfileEntity = documentProfile
    )
  }
}
