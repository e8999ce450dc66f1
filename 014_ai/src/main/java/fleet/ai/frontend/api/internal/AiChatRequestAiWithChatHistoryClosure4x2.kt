/*
 * Sends a unit-test generation request built from the chat tab's whole history and streams the
 * results into the given message, test suite and document. When invoked, it applies a kernel
 * change first unless regenerating. It then builds a test-generation report and collects the
 * request flow with a collector that holds the message, document and suite.
 */
package fleet.ai.frontend.api.internal

import fleet.ai.frontend.testspark.api.TestSuiteDocumentEntity
import fleet.ai.frontend.testspark.api.TestSuiteEntity
import fleet.ai.frontend.testspark.api.generateUnitTestsRequest
import fleet.kernel.change
import kotlinx.coroutines.CoroutineScope

internal class AiChatRequestAiWithChatHistoryClosure4x2(
  private val regeneration: Boolean,
  private val chatTabEntity: AiAssistantTabEntity,
  private val testSuiteEntity: TestSuiteEntity,
  private val testSuiteDocument: TestSuiteDocumentEntity,
) : suspend (CoroutineScope, ChatMessageEntity) -> Unit {
  override suspend fun invoke(scope: CoroutineScope, message: ChatMessageEntity) {
    // On regeneration the AiChatRequestAiWithChatHistoryClosure4x2x1 change is skipped, so it runs
    // only for the first request.
    if (!regeneration) {
      change(AiChatRequestAiWithChatHistoryClosure4x2x1(testSuiteEntity))
    }
    val reporter = AiReports.TestGeneration(
      source = chatTabEntity.chat.source,
      languageId = testSuiteEntity.languageId?.name,
    )
    generateUnitTestsRequest(
      chatTabEntity = chatTabEntity,
      messages = chatTabEntity.chat.history(),
      report = reporter,
    ).collect(
      AiChatRequestAiWithChatHistoryClosure4x2x2(
        message,
        testSuiteDocument,
        testSuiteEntity,
      )
    )
  }
}
