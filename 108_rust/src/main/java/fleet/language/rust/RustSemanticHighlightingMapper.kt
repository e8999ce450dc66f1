package fleet.language.rust

import elnovia.model.components.editor.SemanticHighlightingMapper
import elnovia.model.components.editor.TextAttributesKey

/**
 * Translates backend semantic token types and modifiers into Rust editor scheme keys.
 */
internal class RustSemanticHighlightingMapper : SemanticHighlightingMapper {
  override fun mapTextAttributeKey(backendKey: String, text: String, modifiers: List<String>): TextAttributesKey? {
      // Unknown token types yield null, so no semantic attributes are applied to them.
      return when (backendKey) {
          "struct" -> rustEditorScheme.typeName
          "enum" -> rustEditorScheme.enum
          "property" -> rustEditorScheme.field
          "type" -> rustEditorScheme.typeName
          "function" -> {
              // The same key covers free functions and methods; only the "declaration" modifier
              // separates definitions from uses.
              if (modifiers.contains("declaration")) {
                  rustEditorScheme.functionDeclaration
              }
              else rustEditorScheme.functionCall
          }
          "method" -> {
              if (modifiers.contains("declaration")) {
                  rustEditorScheme.functionDeclaration
              }
              else rustEditorScheme.functionCall
          }
          "parameter" -> {
              if (modifiers.contains("mutable")) {
                  rustEditorScheme.mutableVariable
              }
              else rustEditorScheme.parameter
          }
          "variable" -> {
              // "constant" is checked before "mutable", so a token with both modifiers is shown as
              // a constant.
              if (modifiers.contains("constant")) {
                  rustEditorScheme.constant
              }
              else if (modifiers.contains("mutable")) {
                  rustEditorScheme.mutableVariable
              }
              else rustEditorScheme.variable
          }
          "enumMember" -> rustEditorScheme.field
          "builtinType" -> rustEditorScheme.typeName
          "generic" -> rustEditorScheme.parameter
          "attribute" -> rustEditorScheme.field
          "class" -> rustEditorScheme.`class`
          "macro" -> rustEditorScheme.metadata
          "union" -> rustEditorScheme.`class`
          "typeAlias" -> rustEditorScheme.typeName
          "interface" -> rustEditorScheme.`class`
          "typeParameter" -> rustEditorScheme.typeParameter
          "lifetime" -> rustEditorScheme.metadata
          "escapeSequence" -> rustEditorScheme.stringEscape
          "selfKeyword" -> {
              // A mutable self gets its own key, the same way mutable parameters and variables do.
              if (modifiers.contains("mutable")) {
                  rustEditorScheme.mutableThis
              }
              else rustEditorScheme.`this`
          }
          "formatSpecifier" -> rustEditorScheme.stringEscape
          "constParameter" -> rustEditorScheme.staticField
          else -> null
      }
  }
}
