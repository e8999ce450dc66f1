/*
 * Pairs an optional layout builder with a focus root, compared by value as a data class.
 */
package elnovia.ui.core

data class UIRoot(
    val layoutBuilder: LayoutBuilder?,
    val focusRoot: FocusNode.Root,
)
