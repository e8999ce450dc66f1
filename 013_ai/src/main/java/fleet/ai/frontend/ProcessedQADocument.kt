/*
 * Renders a QA document as Markdown-style text: a source line from the readable id, then the
 * snippet content, then an optional list of actions.
 */
package fleet.ai.frontend

import ai.grazie.qa.QADocumentID
import ai.grazie.qa.readable

data class ProcessedQADocument(
  val id: QADocumentID,
  val content: String,
  val actions: List<ActionDescription>? = null,
) {
  fun toFormattedString(): String {
    return buildString {
      append("**SOURCE_URL**: ${id.readable}")
      appendLine()
      append("**SNIPPET**:")
      appendLine()
      append(content)
      appendLine()
      // The actions section appears only for a non-null, non-empty list, and trim drops the final
      // line break.
      if (actions?.isNotEmpty() == true) {
        append("**ACTIONS**:")
        appendLine()
        actions.forEach { action ->
          append(action.toFormattedString())
          appendLine()
        }
      }
    }.trim()
  }
}
