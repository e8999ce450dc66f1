package fleet.language.java

import elnovia.model.components.editor.SemanticHighlightingMapper
import elnovia.model.components.editor.TextAttributesKey

/**
 * Turns backend highlighting key names into Java editor scheme keys.
 */
internal class JavaSemanticHighlightingMapper : SemanticHighlightingMapper {
  /**
   * The text and modifiers are ignored, so only the key name decides the result. Unknown keys
   * return null and get no semantic colour. Annotation names and attributes both map to metadata,
   * enums use the class colour, and instance fields use the field colour whether final or not.
   */
  override fun mapTextAttributeKey(backendKey: String, text: String, modifiers: List<String>): TextAttributesKey? = when (backendKey) {
    "ANNOTATION_ATTRIBUTE_NAME_ATTRIBUTES" -> javaEditorScheme.metadata
    "ANNOTATION_NAME_ATTRIBUTES" -> javaEditorScheme.metadata
    "ABSTRACT_METHOD_ATTRIBUTES" -> javaEditorScheme.functionDeclaration
    "CONSTRUCTOR_CALL_ATTRIBUTES" -> javaEditorScheme.functionCall
    "CLASS_NAME_ATTRIBUTES" -> javaEditorScheme.`class`
    "INSTANCE_FIELD_ATTRIBUTES" -> javaEditorScheme.field
    "INSTANCE_FINAL_FIELD_ATTRIBUTES" -> javaEditorScheme.field
    "STATIC_FINAL_FIELD_ATTRIBUTES" -> javaEditorScheme.staticField
    "INTERFACE_NAME_ATTRIBUTES" -> javaEditorScheme.`interface`
    "ENUM_NAME_ATTRIBUTES" -> javaEditorScheme.`class`
    "METHOD_CALL_ATTRIBUTES" -> javaEditorScheme.functionCall
    "TYPE_PARAMETER_NAME_ATTRIBUTES" -> javaEditorScheme.typeParameter
    "LOCAL_VARIABLE_ATTRIBUTES" -> javaEditorScheme.variable
    "METHOD_DECLARATION_ATTRIBUTES" -> javaEditorScheme.functionDeclaration
    "REASSIGNED_LOCAL_VARIABLE_ATTRIBUTES" -> javaEditorScheme.mutableVariable
    "JAVA_VALID_STRING_ESCAPE" -> javaEditorScheme.stringEscape
    "JAVA_INVALID_STRING_ESCAPE" -> javaEditorScheme.invalid
    else -> null
  }
}
