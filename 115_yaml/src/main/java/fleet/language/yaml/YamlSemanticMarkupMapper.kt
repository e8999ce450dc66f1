/*
 * Maps backend highlighting keys for numbers, strings and commas to the YAML editor scheme. Text
 * and modifiers are ignored, and any other key yields null.
 */
package fleet.language.yaml

import elnovia.model.components.editor.SemanticHighlightingMapper
import elnovia.model.components.editor.TextAttributesKey

object YamlSemanticMarkupMapper : SemanticHighlightingMapper {
  override fun mapTextAttributeKey(backendKey: String, text: String, modifiers: List<String>): TextAttributesKey? =
    when (backendKey) {
      "DEFAULT_NUMBER" -> yamlEditorScheme.number
      "DEFAULT_STRING" -> yamlEditorScheme.string
      "DEFAULT_COMMA" -> yamlEditorScheme.punctuation
      else -> null
    }
}
