/*
 * Keeps a document's code profile in step with the language detected for it, as long as its
 * language source is unset or detected. A query flow emits the stored language source paired with
 * the detected language, and conflation lets a slow consumer skip to the newest pair. Each pair
 * that passes the filter is applied in a change transaction. That transaction rechecks the source,
 * deletes the document's syntax entities when the language id changes, and then updates or creates
 * the profile.
 */
package fleet.frontend.lang

import com.jetbrains.rhizomedb.entity
import com.jetbrains.rhizomedb.lookup
import fleet.common.document.DocumentCodeProfileEntity
import fleet.common.document.DocumentEntity
import fleet.common.document.LanguageSource
import fleet.common.document.documentFileEntity
import fleet.common.document.maybeShared
import fleet.frontend.document.detectLanguage
import fleet.kernel.change
import fleet.kernel.queryAsFlow
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.conflate
import kotlinx.coroutines.flow.filter

/**
 * The constructor value is written as the profile's languageSource on every update, so a null
 * argument clears that attribute.
 */
internal class DocumentSyntaxEntityDocumentSyntaxWorkerClosure1x1(private val detectedLanguageSource: LanguageSource.Detected?) : suspend (CoroutineScope, DocumentEntity) -> Unit {
  override suspend fun invoke(scope: CoroutineScope, document: DocumentEntity) {
    // The block only reads the database; the pair it returns is what the flow emits.
    queryAsFlow {
      val documentCodeProfile = entity(DocumentCodeProfileEntity.documentAttr, document)
      val languageSource = documentCodeProfile?.languageSource
      val detectedLanguage = document.detectLanguage()
      if (DocumentSyntaxProvider.logger.isDebugEnabled) {
        DocumentSyntaxProvider.logger.debug("""language $detectedLanguage detected for document with fileAddress=${document.documentFileEntity?.fileAddress}""")
      }
      languageSource to detectedLanguage
    }
      .conflate()
      .filter { (languageSource, _) ->
        languageSource == null || languageSource is LanguageSource.Detected
      }
      .collect { (_, detectedLanguage) ->
        val detectedLanguageId = detectedLanguage?.languageId
        val detectedMediaType = detectedLanguage?.mediaType
        // The source is read again inside the transaction because the filter judged an earlier
        // snapshot, and an explicit source set since then must not be overwritten.
        change {
          val documentCodeProfile = entity(DocumentCodeProfileEntity.documentAttr, document)
          if (documentCodeProfile?.languageSource == null
              || documentCodeProfile.languageSource is LanguageSource.Detected) {
            // For example, a stored id null with a detected id null deletes nothing; a stored id
            // with a different or null detection drops all syntax entities.
            if (documentCodeProfile?.languageId != detectedLanguageId) {
              // remove old syntax entity
              if (DocumentSyntaxProvider.logger.isDebugEnabled) {
                DocumentSyntaxProvider.logger.debug("deleting syntax entity as language was changed during detection from ${documentCodeProfile?.languageId} to $detectedLanguageId")
              }
              document.lookup(DocumentSyntaxEntity::document).forEach {
                delete(it)
              }
            }
            document.maybeShared {
              val documentCodeProfile = entity(DocumentCodeProfileEntity.documentAttr, document)
              // With no profile yet, a new one is created and linked to the document with the same
              // three values.
              if (documentCodeProfile != null) {
                documentCodeProfile[DocumentCodeProfileEntity.mediaTypeAttr] = detectedMediaType
                documentCodeProfile[DocumentCodeProfileEntity.languageIdAttr] = detectedLanguageId
                documentCodeProfile[DocumentCodeProfileEntity.languageSourceAttr] = detectedLanguageSource
              }
              else {
                DocumentCodeProfileEntity.new {
                  it[DocumentCodeProfileEntity.documentAttr] = document
                  it[DocumentCodeProfileEntity.mediaTypeAttr] = detectedMediaType
                  it[DocumentCodeProfileEntity.languageIdAttr] = detectedLanguageId
                  it[DocumentCodeProfileEntity.languageSourceAttr] = detectedLanguageSource
                }
              }
            }
          }
        }
      }
  }
}
