/*
 * A sealed hierarchy of the ways a chat message can be shown, so an exhaustive when must cover
 * hidden, plain or markdown text, code snippets and commit explanations.
 */
package fleet.ai.common

sealed interface MessagePresentation {
  data object Hidden : MessagePresentation
  /**
   * Plain and Markdown share text and meta through this interface, so callers can read either
   * without checking which kind it is.
   */
  sealed interface Text : MessagePresentation {
    val text: String
    val meta: ChatMessageMeta?

    data class Plain(
      override val text: String,
      override val meta: ChatMessageMeta? = null,
    ) : Text

    data class Markdown(
      override val text: String,
      override val meta: ChatMessageMeta? = null,
    ) : Text
  }

  data class CodeSnippet(
    val presentablePrompt: String,
    val selectedText: String,
    val fileName: String?,
    val language: String?,
    val meta: ChatMessageMeta? = null,
  ) : MessagePresentation

  data class ExplainCommits(
    val oids: List<String>,
    val repositoryFileAddress: String,
    val meta: ChatMessageMeta? = null,
  ) : MessagePresentation
}
