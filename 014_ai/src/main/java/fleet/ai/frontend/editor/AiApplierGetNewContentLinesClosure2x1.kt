package fleet.ai.frontend.editor

import ai.grazie.api.gateway.client.SuspendableAPIGatewayClient
import fleet.ai.common.prompt
import fleet.ai.common.prompts.cheapActionModelId
import fleet.ai.common.system
import fleet.ai.common.user
import fleet.ai.frontend.api.internal.AiStreamEvent
import fleet.ai.frontend.api.internal.callLLMWithFunctions
import fleet.common.document.EditorEntity

/**
 * Streams the model's reply, passing each complete line (with its "\n") to onNewLine, while result
 * collects the full raw text.
 */
internal fun AiApplierGetNewContentLinesClosure2x1(
  line: StringBuilder,
  onNewLine: suspend (String) -> Unit,
  editor: EditorEntity,
  snippetContent: String,
  result: StringBuilder,
): suspend SuspendableAPIGatewayClient.() -> Unit = {
  val llmPrompt = prompt(cheapActionModelId) {
    system(aiApplierApplyPrompt())
    user(AiApplierGetNewContentLinesClosure2x1x1x1(editor, snippetContent))
  }

  val flow = callLLMWithFunctions(this, llmPrompt, null, null)

  flow.collect { aiStreamEvent ->
    when (aiStreamEvent) {
      is AiStreamEvent.AiMessage -> {
        // line holds text not yet reported as a line; result keeps everything received.
        line.append(aiStreamEvent.message)
        result.append(aiStreamEvent.message)
        // Every newline in the buffer is handled, so a chunk with several newlines reports each line.
        var lineBreak = line.indexOf("\n")
        while (lineBreak >= 0) {
          // Example: buffer "ab\ncd" gives "ab\n" to the listener and leaves "cd".
          onNewLine(line.substring(0, lineBreak + 1)) // Notify the listener about the new line
          line.delete(0, lineBreak + 1) // Remove the processed part
          lineBreak = line.indexOf("\n")
        }
      }
      is AiStreamEvent.AiFunctionEvent.AiFunctionCall<*> -> TODO()
      is AiStreamEvent.AiFunctionEvent.AiFunctionResponse<*> -> TODO()
      AiStreamEvent.AIExceededLimitOfFunctionCalls -> TODO()
    }
  }
  // Process any remaining content in the accumulated string
  if (line.endsWith("\n")) {
    // Whatever is left after the stream ends is reported, so the final line is never
    // dropped; an empty remainder is not reported.
    onNewLine(line.toString())
  }
  else if (line.isNotEmpty()) {
    //todo: check how IJ behaves?
    onNewLine(line.append("\n").toString()) // Treat the end of stream as the end of the last line
  }
}
