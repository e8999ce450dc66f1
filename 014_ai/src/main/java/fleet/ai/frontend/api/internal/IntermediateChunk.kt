/*
 * Closed set of chunk shapes: plain markdown text, or a code snippet with an integer identity, an
 * optional language and location, and a snippet type.
 */
package fleet.ai.frontend.api.internal

import fleet.api.FileAddress

sealed interface IntermediateChunk {
  data class MarkdownText(val content: String) : IntermediateChunk
  data class CodeSnippet(val content: String, val language: String?, val identity: Int, val location: FileAddress?, val type: CodeSnippetType?) :
    IntermediateChunk
}
