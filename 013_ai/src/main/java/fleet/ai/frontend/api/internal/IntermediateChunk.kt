/*
 * Parsed Markdown chunks: plain text, or a fenced code snippet identified by the start offset of
 * its content.
 */
package fleet.ai.frontend.api.internal

internal sealed interface IntermediateChunk {
  data class MarkdownText(val content: String) : IntermediateChunk
  data class CodeSnippet(val content: String, val language: String?, val identity: Int) : IntermediateChunk
}
