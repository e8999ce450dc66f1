package fleet.ai.frontend.editor

/**
 * This class contains all the information required to prompt AI for code generations
 */
sealed class AiGenerationParams {
  /**
   * How to indent the code snippet
   */
  abstract val indent: String

  /**
   * Code that is supposed to be rewritten by the AI
   */
  abstract val contentToRewrite: String?

  data class GenerateCode(
    /**
     * Prompt
     */
    val prompt: String,
    override val indent: String,
    override val contentToRewrite: String? = null,
  ) : AiGenerationParams()

  /**
   * objectName may be null, and contentToRewrite defaults to null when there is no existing code
   * to rewrite.
   */
  data class GenerateDocumentation(
    val objectName: String?,
    val docCommentHandler: DocumentationCommentHandler,
    override val indent: String,
    override val contentToRewrite: String? = null,
  ) : AiGenerationParams()
}
