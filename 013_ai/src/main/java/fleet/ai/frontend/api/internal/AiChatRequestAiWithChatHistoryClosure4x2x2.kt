/*
 * Collects unit test generation states and folds each one into the chat message being answered.
 * The state's delta is passed on as new text, and its error or progress becomes the message meta.
 * The chunk list is then rebuilt. The last code snippet chunk is treated as the test suite: its
 * text is copied into the suite entity and document, and it is shown as a trailing
 * UnitTestGenerationChunk.
 */
package fleet.ai.frontend.api.internal

import andel.operation.Operation
import andel.text.charSequence
import fleet.ai.common.ChatMessageMeta
import fleet.ai.frontend.testspark.api.TestGenerationState
import fleet.ai.frontend.testspark.api.TestSuiteDocumentEntity
import fleet.ai.frontend.testspark.api.TestSuiteEntity
import fleet.ai.frontend.testspark.api.isGenerationCompleted
import fleet.frontend.document.mutate
import fleet.kernel.byUidOrNull
import fleet.kernel.change
import kotlinx.coroutines.flow.FlowCollector

internal class AiChatRequestAiWithChatHistoryClosure4x2x2(
  private val chatTabEntity: AiAssistantTabEntity,
  private val message: ChatMessageEntity,
  private val testSuiteDocument: TestSuiteDocumentEntity,
  private val testSuiteEntity: TestSuiteEntity,
) : FlowCollector<TestGenerationState> {

  override suspend fun emit(value: TestGenerationState) {
    val result = value

    updateMessageWithNewChunk(
      newMessage = result.delta,
      thread = chatTabEntity.chat,
      messageUID = message.messageUID,
      messageMetaProvider = {
        if (result.error != null) {
          // Error is checked before completion, so a state that carries an error shows the error
          // even if it also counts as completed.
          ChatMessageMeta.Error(result.error, "Encountered an error during unit test generation.")
        } else if (result.isGenerationCompleted()) {
          // A completed generation with no error is given no meta at all.
          null
        } else {
          ChatMessageMeta.InProgress("Generating unit tests…", true)
        }
      },
      chunksBuilder = builder@{ chatMessage ->
        val allChunks = buildChunkedMessage(chatMessage)
        val chunks = allChunks.toMutableList()

        // If the message has no code snippet, indexOfLast returns -1 and nothing is removed.
        val lastCodeSnippetIndex = chunks.indexOfLast { it is ChatMessageChunk.CodeSnippet }
        // Drop the last code snippet chunk; its snippet is carried by the unit test generation chunk
        if (lastCodeSnippetIndex != -1) {
          chunks.removeAt(lastCodeSnippetIndex)
        }

        // This reads from allChunks, not chunks, because the snippet was just removed from chunks.
        // If there is no snippet, the builder returns the chunks unchanged and adds no generation
        // chunk.
        val testSuiteSnippetUID = allChunks
          .filterIsInstance<ChatMessageChunk.CodeSnippet>()
          .lastOrNull()
          ?.chatSnippetEntityUID
          ?: return@builder chunks

        (byUidOrNull(testSuiteSnippetUID) as AiChatSnippetEntity?)?.let {
          val testSuiteCode = it.document.text.view().charSequence().toString()
          // The suite attribute and the document text are set in one change, so both end up
          // holding the same code.
          change {
            set(testSuiteEntity, TestSuiteEntity.snippetAttr, testSuiteCode)
            testSuiteDocument.document.mutate(this) { it.run {
              // Replace the whole document text with the test suite code
              edit(
                Operation.replaceAt(
                  index = 0,
                  beforeText = text.view().charSequence().toString(),
                  afterText = testSuiteCode,
                  charCount = text.charCount
                )
              )
            } }
          }
        }

        // The generation chunk is appended at the end, not at the removed snippet's position. For
        // example, [text, code, text] becomes [text, text, unit-test chunk].
        chunks + ChatMessageChunk.UnitTestGenerationChunk(
          state = result.copy(testSuiteSnippetUID = testSuiteSnippetUID),
          testSuiteEntityId = testSuiteDocument.testSuiteEntityId,
          filename = testSuiteEntity.filename,
          previousContent = testSuiteEntity.previousMessageSnippet.trimIndent(),
          languageId = testSuiteEntity.languageId,
          mediaType = testSuiteEntity.mediaType
        )
      },
    )
  }
}
