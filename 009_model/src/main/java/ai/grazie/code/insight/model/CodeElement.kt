package ai.grazie.code.insight.model

/**
 * Represents a source code element.
 *
 * @param text raw string of source code.
 * @param offset offset of [text] relative to the beginning of the source.
 */
data class CodeElement(
    val text: String,
    val offset: Int
)
