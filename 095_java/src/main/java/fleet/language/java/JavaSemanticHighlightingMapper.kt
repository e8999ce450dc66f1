/*
 * Translates backend highlighting key names into Java editor scheme keys. The text and modifiers
 * arguments are never consulted, so the result depends on the key string alone. Matching is exact
 * and case-sensitive.
 */
package fleet.language.java

import elnovia.model.components.editor.SemanticHighlightingMapper
import elnovia.model.components.editor.TextAttributesKey

internal class JavaSemanticHighlightingMapper : SemanticHighlightingMapper {
  /**
   * Several backend keys share one scheme key. Both annotation keys map to metadata, instance and
   * instance-final fields both map to field, and enum names reuse class. Any unlisted key returns
   * null, for example STATIC_FIELD_ATTRIBUTES without FINAL.
   */
  override fun mapTextAttributeKey(backendKey: String, text: String, modifiers: List<String>): TextAttributesKey? = when (backendKey) {
    "ANNOTATION_ATTRIBUTE_NAME_ATTRIBUTES" -> JavaEditorScheme.metadata
    "ANNOTATION_NAME_ATTRIBUTES" -> JavaEditorScheme.metadata
    "ABSTRACT_METHOD_ATTRIBUTES" -> JavaEditorScheme.functionDeclaration
    "CONSTRUCTOR_CALL_ATTRIBUTES" -> JavaEditorScheme.functionCall
    "CLASS_NAME_ATTRIBUTES" -> JavaEditorScheme.`class`
    "INSTANCE_FIELD_ATTRIBUTES" -> JavaEditorScheme.field
    "INSTANCE_FINAL_FIELD_ATTRIBUTES" -> JavaEditorScheme.field
    "STATIC_FINAL_FIELD_ATTRIBUTES" -> JavaEditorScheme.staticField
    "INTERFACE_NAME_ATTRIBUTES" -> JavaEditorScheme.`interface`
    "ENUM_NAME_ATTRIBUTES" -> JavaEditorScheme.`class`
    "METHOD_CALL_ATTRIBUTES" -> JavaEditorScheme.functionCall
    "TYPE_PARAMETER_NAME_ATTRIBUTES" -> JavaEditorScheme.typeParameter
    "LOCAL_VARIABLE_ATTRIBUTES" -> JavaEditorScheme.variable
    "METHOD_DECLARATION_ATTRIBUTES" -> JavaEditorScheme.functionDeclaration
    "REASSIGNED_LOCAL_VARIABLE_ATTRIBUTES" -> JavaEditorScheme.mutableVariable
    "JAVA_VALID_STRING_ESCAPE" -> JavaEditorScheme.stringEscape
    "JAVA_INVALID_STRING_ESCAPE" -> JavaEditorScheme.invalid
    else -> null
  }
}
