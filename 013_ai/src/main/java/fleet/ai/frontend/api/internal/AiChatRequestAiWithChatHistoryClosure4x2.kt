package fleet.ai.frontend.api.internal

import fleet.ai.frontend.testspark.api.TestSuiteDocumentEntity
import fleet.ai.frontend.testspark.api.TestSuiteEntity
import fleet.ai.frontend.testspark.api.generateUnitTestsRequest
import fleet.kernel.change
import kotlinx.coroutines.CoroutineScope

/**
 * Updates the test suite unless the answer is being regenerated, then requests unit tests
 * for the chat history and collects the response into [ChatMessageEntity].
 */
internal class AiChatRequestAiWithChatHistoryClosure4x2(
    private val regeneration: Boolean,
    private val chatTabEntity: AiAssistantTabEntity,
    private val testSuiteEntity: TestSuiteEntity,
    private val testSuiteDocument: TestSuiteDocumentEntity,
) : suspend (CoroutineScope, ChatMessageEntity) -> Unit
{

  override suspend fun invoke(scope: CoroutineScope, visibleMessage: ChatMessageEntity) {
    if (!regeneration) {
      // A regenerated answer reuses the existing suite, so the suite change runs only for a fresh
      // request; it completes before the request starts.
      change(AiChatRequestAiWithChatHistoryClosure4x2x1(testSuiteEntity))
    }
    // The report carries the chat source and the suite's language name, which is null when the
    // suite has no language.
    generateUnitTestsRequest(chatTabEntity, chatTabEntity.chat.history(), AiReports.TestGeneration(chatTabEntity.chat.source, testSuiteEntity.languageId?.name))
      .collect(AiChatRequestAiWithChatHistoryClosure4x2x2(chatTabEntity, visibleMessage, testSuiteDocument, testSuiteEntity))
  }
}
