/*
 * Closing-brace suggestion: Visible carries both brace strings, while None leaves them null.
 */
package elnovia.model.components.editor

sealed class SuggestClosing {
    open val leftBrace: String? = null
    open val rightBrace: String? = null
    class Visible(
        override val leftBrace: String,
        override val rightBrace: String
    ) : SuggestClosing()

    object None : SuggestClosing()
}
