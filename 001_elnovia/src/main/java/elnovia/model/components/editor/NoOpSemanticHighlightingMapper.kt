package elnovia.model.components.editor

/**
 * This mapper does not match with any semantic highlight tokens.
 */
object NoOpSemanticHighlightingMapper : SemanticHighlightingMapper {
  /**
   * Returns null for every token, so no semantic highlighting is ever applied.
   */
  override fun mapTextAttributeKey(backendKey: String, text: String, modifiers: List<String>): TextAttributesKey? = null
}
