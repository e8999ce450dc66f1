/*
 * Whitespace rendering setting, read and written as a plain string.
 */
package elnovia.model.components.editor

import kotlinx.serialization.Serializable

@Serializable(with = RenderWhitespaceSerializer::class)
enum class RenderWhitespace {
    None,
    All;
}
