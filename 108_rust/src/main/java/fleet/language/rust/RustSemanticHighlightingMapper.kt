/*
 * Maps the semantic token types reported by the backend to RustEditorScheme attribute keys, and
 * returns null for types it does not know. The token type picks the key. For functions, methods,
 * parameters, variables and self, the modifier list can change the choice, for example separating
 * declarations from calls or mutable bindings from plain ones.
 */
package fleet.language.rust

import elnovia.model.components.editor.SemanticHighlightingMapper
import elnovia.model.components.editor.TextAttributesKey

internal class RustSemanticHighlightingMapper : SemanticHighlightingMapper {
  override fun mapTextAttributeKey(backendKey: String, text: String, modifiers: List<String>): TextAttributesKey? {
      return when (backendKey) {
          "struct" -> RustEditorScheme.typeName
          "enum" -> RustEditorScheme.enum
          "property" -> RustEditorScheme.field
          "type" -> RustEditorScheme.typeName
          "function" -> {
              // Only the "declaration" modifier matters here; any other modifiers fall through to
              // the call style.
              if (modifiers.contains("declaration")) {
                  RustEditorScheme.functionDeclaration
              }
              else RustEditorScheme.functionCall
          }
          "method" -> {
              if (modifiers.contains("declaration")) {
                  RustEditorScheme.functionDeclaration
              }
              else RustEditorScheme.functionCall
          }
          "parameter" -> {
              // A mutable parameter gets the same key as a mutable variable rather than the
              // parameter key.
              if (modifiers.contains("mutable")) {
                  RustEditorScheme.mutableVariable
              }
              else RustEditorScheme.parameter
          }
          "variable" -> {
              // Constant is checked before mutable, so a variable tagged with both modifiers gets
              // the constant key.
              if (modifiers.contains("constant")) {
                  RustEditorScheme.constant
              }
              else if (modifiers.contains("mutable")) {
                  RustEditorScheme.mutableVariable
              }
              else RustEditorScheme.variable
          }
          "enumMember" -> RustEditorScheme.field
          "builtinType" -> RustEditorScheme.typeName
          "generic" -> RustEditorScheme.parameter
          "attribute" -> RustEditorScheme.field
          "class" -> RustEditorScheme.`class`
          "macro" -> RustEditorScheme.metadata
          "union" -> RustEditorScheme.`class`
          "typeAlias" -> RustEditorScheme.typeName
          "interface" -> RustEditorScheme.`class`
          "typeParameter" -> RustEditorScheme.typeParameter
          "lifetime" -> RustEditorScheme.metadata
          "escapeSequence" -> RustEditorScheme.stringEscape
          "selfKeyword" -> {
              // Mutable self uses its own key, so "&mut self" can look different from a plain self
              // receiver.
              if (modifiers.contains("mutable")) {
                  RustEditorScheme.mutableThis
              }
              else RustEditorScheme.`this`
          }
          "formatSpecifier" -> RustEditorScheme.stringEscape
          "constParameter" -> RustEditorScheme.staticField
          else -> null
      }
  }
}
