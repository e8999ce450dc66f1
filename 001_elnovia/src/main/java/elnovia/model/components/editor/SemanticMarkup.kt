/*
 * Wraps a TextAttributesKey as markup with fixed priority 1, returning that key unchanged.
 */
package elnovia.model.components.editor

data class SemanticMarkup(val key: TextAttributesKey) : MarkupData {
    override val priority: Int
        get() = 1

    private val attrKey by lazy {
        key
    }

    override fun attributesKey(): TextAttributesKey {
        return attrKey
    }
}
