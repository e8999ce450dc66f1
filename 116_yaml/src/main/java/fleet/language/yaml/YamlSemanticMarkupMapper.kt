/*
 * Maps highlighting keys sent by the backend to YAML scheme keys, looking only at backendKey and
 * ignoring text and modifiers. Only the number, string and comma keys are mapped, and any other
 * key gives null.
 */
package fleet.language.yaml

import elnovia.model.components.editor.SemanticHighlightingMapper
import elnovia.model.components.editor.TextAttributesKey

internal object YamlSemanticMarkupMapper : SemanticHighlightingMapper {

  override fun mapTextAttributeKey(backendKey: String, text: String, modifiers: List<String>): TextAttributesKey? =
    when (backendKey) {
      "DEFAULT_NUMBER" -> YamlEditorScheme.number
      "DEFAULT_STRING" -> YamlEditorScheme.string
      "DEFAULT_COMMA" -> YamlEditorScheme.punctuation
      else -> null
    }

}
