package fleet.ai.frontend.testspark.api

import fleet.api.child
import fleet.api.workspace.DocumentLocation
import fleet.api.workspace.document.LanguageId
import fleet.api.workspace.document.MediaType
import fleet.common.fs.SharedWorkspaceRootEntity
import fleet.kernel.change
import fleet.kernel.shared
import fleet.util.UID

/**
 * The document that shows the test suite [testSuiteEntityId]. It is made once, holding [initialContent], as an
 * imaginary file [filename] in the first workspace root; later calls return the same document with its current text.
 * Without a media type the content is taken as plain text.
 */
suspend fun getOrCreateTestSuiteDocument(
  testSuiteEntityId: UID,
  initialContent: String,
  filename: String,
  languageId: LanguageId?,
  mediaType: MediaType?,
): TestSuiteDocumentEntity = change {
  val root = SharedWorkspaceRootEntity.all().firstOrNull()
             ?: error("No workspace root to place the test suite '$filename' in")
  val location = DocumentLocation(root.dirAddress.child(filename), true)
  shared(UnitTestGenerationGetOrCreateTestSuiteDocumentClosure2x1(testSuiteEntityId,
                                                                  initialContent,
                                                                  languageId,
                                                                  mediaType ?: MediaType("text", "plain"),
                                                                  location))
}
