/*
 * Maps the highlighting category names that the Groovy backend reports to editor text attribute
 * keys from GroovyEditorScheme. Lookup is an exact, case-sensitive match on the backend key alone,
 * and unknown keys return null, so that range gets no semantic style from this mapper.
 */
package fleet.language.groovy

import elnovia.model.components.editor.SemanticHighlightingMapper
import elnovia.model.components.editor.TextAttributesKey

/**
 * Backend key for language keywords, checked before the display-style category names below.
 */
private const val KEYWORD: String = "GROOVY_KEYWORD"

private const val INTERFACE_NAME: String = "Interface name"

internal class GroovySemanticHighlightingMapper : SemanticHighlightingMapper {
  /**
   * Text and modifiers are never read, so a category always maps to the same key. Several
   * categories share a key: abstract, anonymous, enum and plain class names all get the class
   * style, and trait names get the interface style.
   */
  override fun mapTextAttributeKey(backendKey: String, text: String, modifiers: List<String>): TextAttributesKey? {
    // The three comment categories return a copy of the comment key with isVisibleInPopup set to
    // true, and all other categories return the scheme key as it is.
    return when (backendKey) {
      KEYWORD -> GroovyEditorScheme.keyword
      INTERFACE_NAME -> GroovyEditorScheme.`interface`
      "Abstract class name" -> GroovyEditorScheme.`class`
      "Anonymous class name" -> GroovyEditorScheme.`class`
      "Annotation" -> GroovyEditorScheme.metadata
      "Anotation attribute name" -> GroovyEditorScheme.metadata
      "Bad character" -> GroovyEditorScheme.invalid

      "Block comment" -> GroovyEditorScheme.comment.copy(isVisibleInPopup = true)
      "Class" -> GroovyEditorScheme.`class`
      "Enum name" -> GroovyEditorScheme.`class`
      "GString" -> GroovyEditorScheme.string
      "Groovy constructor call" -> GroovyEditorScheme.functionCall
      "Groovy method declaration" -> GroovyEditorScheme.functionDeclaration
      "Groovy var" -> GroovyEditorScheme.variable
      "Groovy reassigned var" -> GroovyEditorScheme.mutableVariable
      "Groovydoc comment" -> GroovyEditorScheme.comment.copy(isVisibleInPopup = true)
      "Instance field" -> GroovyEditorScheme.field
      "Instance property reference ID" -> GroovyEditorScheme.field
      "Invalid string escape" -> GroovyEditorScheme.invalid
      "Line comment" -> GroovyEditorScheme.comment.copy(isVisibleInPopup = true)
      "Method call" -> GroovyEditorScheme.functionCall
      "Number" -> GroovyEditorScheme.number
      "Operation sign" -> GroovyEditorScheme.punctuationOperator
      "Static property reference ID" -> GroovyEditorScheme.staticField
      "String" -> GroovyEditorScheme.string
      "Trait name" -> GroovyEditorScheme.`interface`
      "Type parameter" -> GroovyEditorScheme.typeParameter
      "Valid string escape" -> GroovyEditorScheme.stringEscape
      "Static field"-> GroovyEditorScheme.staticField
      else -> null
    }
  }
}
