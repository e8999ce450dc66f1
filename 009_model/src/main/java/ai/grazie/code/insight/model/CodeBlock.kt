package ai.grazie.code.insight.model

/**
 * Represents a piece of code.
 *
 * @param blockType type of the collected code block.
 * @param declaration the declaration of the code block.
 * @param body the body of the code block.
 * @param comment the comment of the code block.
 */
data class CodeBlock(
    val blockType: CodeBlockType,
    val declaration: CodeElement,
    val body: CodeElement? = null,
    val comment: CodeElement? = null
)
