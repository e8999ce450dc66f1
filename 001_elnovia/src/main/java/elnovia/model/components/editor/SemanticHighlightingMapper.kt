/*
 * Turns a backend token key, its text and modifiers into an editor key, or null.
 */
package elnovia.model.components.editor

interface SemanticHighlightingMapper {
    fun mapTextAttributeKey(backendKey: String, text: String, modifiers: List<String>): TextAttributesKey?
}
