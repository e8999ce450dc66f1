package fleet.ai.frontend.testspark.api

import fleet.ai.frontend.api.internal.AiChatSource
import fleet.ai.frontend.api.internal.AiReports
import fleet.ai.frontend.providers.document.FleetGlobalDocumentProvider
import fleet.api.FileAddress
import fleet.kernel.byUidOrNull
import fleet.kernel.change
import fleet.util.UID

/**
 * Appends [content] to the end of the file at [fileAddress], through its document so that open
 * editors see the change, and tells the user that the test suite was appended.
 */
internal suspend fun appendTextInFile(fileAddress: FileAddress, content: String) {
  val document = FleetGlobalDocumentProvider.document(fileAddress)
                 ?: error("Cannot open '$fileAddress' to append the test suite")
  change(RenderAppendTextInFileClosure2x1(document, content))
  change(RenderAppendTextInFileClosure2x2(fileAddress))
}

/**
 * Reports what the user did with the test suite [testSuiteEntityId], under the chat that generated
 * it; a test suite that no longer exists is not reported.
 */
internal fun logTestGeneration(testSuiteEntityId: UID, type: AiReports.AiTestGenerationAcceptType) {
  val testSuite = testSuiteEntityId.byUidOrNull<TestSuiteEntity>() ?: return
  AiReports.TestGeneration(AiChatSource.UnitTestGeneration, testSuite.languageId?.name)
    .logTestGenerationAccept(testSuite.aiChatId, type)
}

/** [logTestGeneration] of this test suite. */
@JvmName("logTestGenerationOf")
internal fun UID.logTestGeneration(type: AiReports.AiTestGenerationAcceptType) = logTestGeneration(this, type)
