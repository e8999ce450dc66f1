/*
 * Keeps a document's code profile in line with the language detected for it, but only while the
 * profile's language source is unset or Detected. A query yields pairs of the stored source and
 * the detected language. Conflation keeps only the latest pair. Each pair that passes the filter
 * is applied in one transaction that rechecks the source, drops syntax entities when the language
 * id changes, then updates or creates the profile.
 */
package fleet.frontend.lang

import com.jetbrains.rhizomedb.delete
import com.jetbrains.rhizomedb.entities
import com.jetbrains.rhizomedb.entity
import fleet.common.document.DocumentCodeProfileEntity
import fleet.common.document.DocumentComponentEntity
import fleet.common.document.DocumentEntity
import fleet.common.document.LanguageSource
import fleet.common.document.createCodeProfileEntity
import fleet.common.document.documentFileEntity
import fleet.common.document.maybeShared
import fleet.frontend.document.detectLanguage
import fleet.kernel.change
import fleet.kernel.queryAsFlow
import fleet.rpc.client.durable
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.conflate
import kotlinx.coroutines.flow.filter

/**
 * The constructor value is written as the language source of each profile this closure updates or
 * creates.
 */
internal class DocumentSyntaxEntityDocumentSyntaxWorkerClosure1x1(
  private val detectedLanguageSource: LanguageSource,
): suspend (CoroutineScope, DocumentEntity) -> Unit
{
  override suspend fun invoke(scope: CoroutineScope, document: DocumentEntity) {
    durable {
      queryAsFlow {
        val codeProfile: DocumentCodeProfileEntity? = entity(DocumentCodeProfileEntity.documentAttr, document)
        val languageSource = codeProfile?.languageSource
        val detectedLanguage = detectLanguage(document)
        DocumentSyntaxProvider.logger.run {
          debug { "language $detectedLanguage detected for document with fileAddress=${document.documentFileEntity?.fileAddress}" }
        }
        languageSource to detectedLanguage
      }.conflate().filter { (languageSource, _) ->
        // only follow documents whose language is detected or not set yet
        languageSource == null || languageSource == LanguageSource.Detected
      }.collect { (_, detectedLanguage) ->
        val languageId = detectedLanguage?.languageId
        val mediaType = detectedLanguage?.mediaType

        change {
          // The source is read again here because it may have changed to a non-detected value
          // after the flow emitted, and that value must not be overwritten.
          val codeProfile: DocumentCodeProfileEntity? = entity(DocumentCodeProfileEntity.documentAttr, document)
          if(codeProfile?.languageSource == null
             || codeProfile.languageSource == LanguageSource.Detected
          ) {
            // With no profile, this holds whenever detection found a language, so old syntax
            // entities go. Example: stored id "kotlin", detected null also deletes them.
            if(codeProfile?.languageId != languageId) {
              DocumentSyntaxProvider.logger.debug { "deleting syntax entity as language was changed during detection from ${codeProfile?.languageId} to $languageId" }
              // toSet materialises the list before any delete runs.
              entities(DocumentComponentEntity.documentAttr, document).filterIsInstance<DocumentSyntaxEntity>().toSet().forEach { dse: DocumentSyntaxEntity ->
                delete(dse)
              }
            }

            // The profile is looked up again and updated in place if present; otherwise one is
            // created.
            maybeShared(this, document) {
              entity(DocumentCodeProfileEntity.documentAttr, document)?.also {
                set(it, DocumentCodeProfileEntity.mediaTypeAttr, mediaType)
                set(it, DocumentCodeProfileEntity.languageIdAttr, languageId)
                set(it, DocumentCodeProfileEntity.languageSourceAttr, detectedLanguageSource)
              } ?: run {
                createCodeProfileEntity(document,
                                        null,
                                        mediaType,
                                        detectedLanguageSource,
                                        languageId
                )
              }
            }
          }
        }
      }
    }
  }
}
