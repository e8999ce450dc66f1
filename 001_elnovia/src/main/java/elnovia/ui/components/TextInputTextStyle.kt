/*
 * Lists the text style choices a text input can take; TextInputStyle falls back to Default.
 */
package elnovia.ui.components

enum class TextInputTextStyle {
    Default,
    DefaultMultiline,
    Code,
}
