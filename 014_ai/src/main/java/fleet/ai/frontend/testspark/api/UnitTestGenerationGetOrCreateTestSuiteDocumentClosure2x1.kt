/*
 * Finds the TestSuiteDocumentEntity for a test-suite ID, or creates it in a shared change scope. A
 * new entity gets a fresh document built from the stored content, language, media type and
 * location.
 */
package fleet.ai.frontend.testspark.api

import andel.text.Text
import com.jetbrains.rhizomedb.entity
import fleet.api.workspace.DocumentLocation
import fleet.api.workspace.document.LanguageId
import fleet.api.workspace.document.MediaType
import fleet.frontend.navigation.createDocument
import fleet.kernel.SharedChangeScope
import fleet.util.UID

internal class UnitTestGenerationGetOrCreateTestSuiteDocumentClosure2x1(
  private val testSuiteEntityId: UID,
  private val initialContent: String,
  private val languageId: LanguageId?,
  private val mediaType: MediaType,
  private val location: DocumentLocation
) : (SharedChangeScope) -> TestSuiteDocumentEntity {
  override fun invoke(sharedScope: SharedChangeScope): TestSuiteDocumentEntity {
    // Lookup comes first, so the constructor arguments matter only when it returns null; a later
    // call with other content leaves an existing document unchanged.
    return entity(TestSuiteDocumentEntity.testSuiteEntityIdAttr, testSuiteEntityId)
           ?: sharedScope.new(TestSuiteDocumentEntity) {
             it[TestSuiteDocumentEntity.documentAttr] = createDocument(
               scope = sharedScope,
               text = Text.fromString(initialContent),
               onFly = false,
               languageId = languageId,
               mediaType = mediaType,
               location = location
             )
             // Storing the ID is what lets the lookup above find this entity on later calls.
             it[TestSuiteDocumentEntity.testSuiteEntityIdAttr] = testSuiteEntityId
           }
  }
}
