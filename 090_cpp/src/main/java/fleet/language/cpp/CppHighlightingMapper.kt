package fleet.language.cpp

import elnovia.model.components.editor.SemanticHighlightingMapper
import elnovia.model.components.editor.TextAttributesKey

/**
 * Translates the semantic token types and modifiers that clangd sends into C++ editor scheme keys.
 */
internal class CppHighlightingMapper : SemanticHighlightingMapper {
  override fun mapTextAttributeKey(backendKey: String, text: String, modifiers: List<String>): TextAttributesKey? =
    // Unknown token types yield null, so no semantic attributes are applied to them.
    when (backendKey) {
      "variable" -> when {
        // A read-only variable is shown as a constant, a static one (class or global scope) as a
        // static field.
        modifiers.contains("readonly") -> CppEditorScheme.constant
        modifiers.contains("static") && modifiers.contains("classScope") -> CppEditorScheme.staticField
        else -> CppEditorScheme.variable
      }
      "parameter" -> CppEditorScheme.parameter
      "function" ->
        if (modifiers.contains("declaration") || modifiers.contains("definition")) CppEditorScheme.functionDeclaration
        else CppEditorScheme.functionCall
      "method" -> when {
        modifiers.contains("declaration") || modifiers.contains("definition") -> CppEditorScheme.functionDeclaration
        modifiers.contains("static") -> CppEditorScheme.staticMethod
        else -> CppEditorScheme.functionCall
      }
      "property" ->
        if (modifiers.contains("static")) CppEditorScheme.staticField
        else CppEditorScheme.field
      "class" -> CppEditorScheme.`class`
      "interface" -> CppEditorScheme.`interface`
      "enum" -> CppEditorScheme.enum
      "enumMember" -> CppEditorScheme.constant
      "type" -> CppEditorScheme.typeName
      "typeParameter", "concept" -> CppEditorScheme.typeParameter
      "namespace" -> CppEditorScheme.typeName
      "macro" -> CppEditorScheme.metadata
      "modifier" -> CppEditorScheme.keyword
      "operator" -> CppEditorScheme.punctuationOperator
      "label" -> CppEditorScheme.identifier
      "comment" -> CppEditorScheme.comment
      else -> null
    }
}
