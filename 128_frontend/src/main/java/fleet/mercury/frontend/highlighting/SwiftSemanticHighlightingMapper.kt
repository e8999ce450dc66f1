package fleet.mercury.frontend.highlighting

import elnovia.model.components.editor.SemanticHighlightingMapper
import elnovia.model.components.editor.TextAttributesKey

/**
 * Translates the semantic token types and modifiers that the Swift language server reports into Swift editor scheme
 * keys: declarations and uses of functions apart, protocols (interfaces) and enum cases with the keys only Swift has,
 * constants and mutable variables alike.
 */
class SwiftSemanticHighlightingMapper : SemanticHighlightingMapper {
  override fun mapTextAttributeKey(backendKey: String, text: String, modifiers: List<String>): TextAttributesKey? =
    // Unknown token types yield null, so no semantic attributes are applied to them.
    when (backendKey) {
      "namespace", "type" -> SwiftEditorScheme.typeName
      "class", "actor" -> SwiftEditorScheme.`class`
      "struct" -> SwiftEditorScheme.struct
      "enum" -> SwiftEditorScheme.enum
      "interface" -> SwiftEditorScheme.protocol
      "typeParameter" -> SwiftEditorScheme.typeParameter
      "parameter" -> SwiftEditorScheme.parameter
      "variable" -> SwiftEditorScheme.variable
      "property" -> SwiftEditorScheme.property
      "enumMember" -> SwiftEditorScheme.enumValue
      "function", "method" ->
        if (modifiers.contains("declaration") || modifiers.contains("definition")) SwiftEditorScheme.functionDeclaration
        else SwiftEditorScheme.functionCall
      "macro" -> SwiftEditorScheme.directive
      "decorator" -> SwiftEditorScheme.attribute
      "keyword", "modifier" -> SwiftEditorScheme.keyword
      "comment" -> SwiftEditorScheme.comment
      "string" -> SwiftEditorScheme.string
      "number" -> SwiftEditorScheme.number
      "regexp" -> SwiftEditorScheme.regexp
      "operator" -> SwiftEditorScheme.punctuationOperator
      else -> null
    }
}
