/*
 * Requests the listed project files from the language model and retries until every requested path
 * comes back valid. Each round reads code snippets from the reply, takes each snippet's language
 * tag as its path, validates them and keeps the accepted files by path. Errors or missing paths go
 * back into the conversation as the model's reply plus a user correction. After three failed
 * rounds it throws.
 */
package fleet.ai.frontend.api.agent.project

import fleet.ai.common.Prompt
import fleet.ai.frontend.api.internal.AiChatAssistantMessage
import fleet.ai.frontend.api.internal.AiChatUserMessage
import fleet.ai.frontend.api.internal.IntermediateChunk
import fleet.ai.frontend.api.internal.buildIntermediateChunks
import fleet.ai.frontend.api.internal.toLLMChatMessage
import fleet.ai.frontend.api.requestLlmSync
import fleet.common.ai.AiProjectFile
import kotlinx.coroutines.CoroutineScope

internal class AiProjectGenerationGenerateFilesImplClosure2(
  private val prompt: Prompt,
  private val requestPaths: List<String>,
  private val validate: (AiProjectFile) -> Result<AiProjectFile>
) : suspend (CoroutineScope) -> Map<String, AiProjectFile> {

  override suspend fun invoke(scope: CoroutineScope): Map<String, AiProjectFile> {
    val results = linkedMapOf<String, AiProjectFile>()
    // The post-decrement gives exactly three rounds.
    var retryCount = 3
    val errors = mutableListOf<String>()
    val messages = prompt.messages.toMutableList()

    while (retryCount-- > 0) {

      val response = requestLlmSync(prompt.copy(messages = messages.toList())).getOrThrow()
      errors.clear()

      response
        .buildIntermediateChunks()
        .filterIsInstance<IntermediateChunk.CodeSnippet>()
        .forEach { file ->
          val path = file.language ?: ""
          val createdFile = AiProjectFile(path.substringAfterLast("/"), path, file.content)
          val validation = validate(createdFile)
          val error = validation.exceptionOrNull()?.message
          when {
            // An unrequested path is reported even when it also fails validation.
            !requestPaths.contains(path) -> errors.add("File path '$path' was not requested")
            error != null -> errors.add(error)
            else -> results[path] = validation.getOrThrow()
          }
        }

      // Accepted files persist across rounds. For example, with 3 requested, 2 accepted and no
      // errors, the reply gets a 'Files missing' note naming the third.
      if (errors.isNotEmpty() || results.size != requestPaths.size) {
        if (errors.isEmpty()) {
          errors.add("Files missing: ${(requestPaths.toSet() - results.keys).joinToString(", ")}")
        }
        messages.addAll(listOfNotNull(AiChatAssistantMessage(response).toLLMChatMessage()))
        messages.addAll(listOfNotNull(AiChatUserMessage("Fix errors\n$errors").toLLMChatMessage()))
      }
      else {
        return results
      }
    }

    error("Failed to generate files: ${errors.joinToString()}")

  }
}
