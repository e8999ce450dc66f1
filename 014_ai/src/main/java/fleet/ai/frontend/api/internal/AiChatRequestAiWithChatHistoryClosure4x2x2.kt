/*
 * Collects test generation states into a chat message. Each state's delta is appended, and the
 * message is rebuilt into chunks with its last code snippet removed and shown through a unit test
 * generation chunk instead. When that snippet's entity still exists, its text is written to the
 * test suite inside a change block.
 */
package fleet.ai.frontend.api.internal

import andel.text.charSequence
import fleet.ai.frontend.testspark.api.TestGenerationState
import fleet.ai.frontend.testspark.api.TestSuiteDocumentEntity
import fleet.ai.frontend.testspark.api.TestSuiteEntity
import fleet.kernel.byUidOrNull
import fleet.kernel.change
import kotlinx.coroutines.flow.FlowCollector

internal class AiChatRequestAiWithChatHistoryClosure4x2x2(
  private val message: ChatMessageEntity,
  private val testSuiteDocument: TestSuiteDocumentEntity,
  private val testSuiteEntity: TestSuiteEntity,
) : FlowCollector<TestGenerationState> {
  override suspend fun emit(result: TestGenerationState) {
    updateMessageWithNewChunk(
      result.delta,
      message,
      AiChatRequestAiWithChatHistoryClosure4x2x2x1(result)
    ) { content, chatMessage ->
      val allChunks = buildChunkedMessage(content, chatMessage)
      // The last code snippet is the test suite; it is shown by the unit test generation chunk instead
      val chunksWithPartialMarkdown = allChunks.toMutableList()
      // Only the last snippet is dropped: with snippets A, B and C the list keeps A and B, and
      // with none nothing is removed.
      val lastCodeSnippetIndex = chunksWithPartialMarkdown.indexOfLast { it is ChatMessageChunk.CodeSnippet }
      if (lastCodeSnippetIndex != -1) {
        chunksWithPartialMarkdown.removeAt(lastCodeSnippetIndex)
      }
      // With no code snippet, the markdown chunks are returned alone and no unit test chunk is
      // added.
      val testSuiteSnippetUID = (allChunks.filterIsInstance<ChatMessageChunk.CodeSnippet>().lastOrNull())
        ?.chatSnippetEntityUID
        ?: return@updateMessageWithNewChunk chunksWithPartialMarkdown

      val codeSnippetEntity = testSuiteSnippetUID.byUidOrNull<AiChatSnippetEntity>()
      if (codeSnippetEntity != null) {
        val testSuiteCode = codeSnippetEntity.document.text.view().charSequence().toString()
        change(AiChatRequestAiWithChatHistoryClosure4x2x2x2x1x1(testSuiteEntity, testSuiteCode, testSuiteDocument))
      }

      // The state is copied with the snippet uid so the unit test chunk points at the snippet it
      // replaces.
      chunksWithPartialMarkdown + ChatMessageChunk.UnitTestGenerationChunk(
        result.copy(responseSnippetEntityUID = testSuiteSnippetUID),
        testSuiteDocument.testSuiteEntityId,
        testSuiteEntity.filename,
        testSuiteEntity.previousMessageSnippet.trimIndent(),
        testSuiteEntity.languageId,
        testSuiteEntity.mediaType,
      )
    }
  }
}
