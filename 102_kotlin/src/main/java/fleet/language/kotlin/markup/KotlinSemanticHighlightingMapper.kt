package fleet.language.kotlin.markup

import elnovia.model.components.editor.SemanticHighlightingMapper
import elnovia.model.components.editor.TextAttributesKey

/**
 * Turns the backend's Kotlin highlighting key names into Kotlin editor scheme keys; the text and
 * modifiers are not looked at, and an unknown key gets no semantic colour.
 */
class KotlinSemanticHighlightingMapper : SemanticHighlightingMapper {
  override fun mapTextAttributeKey(backendKey: String, text: String, modifiers: List<String>): TextAttributesKey? = when (backendKey) {
    "KOTLIN_KEYWORD", "KOTLIN_BUILTIN_ANNOTATION" -> kotlinEditorScheme.keyword
    "KOTLIN_ANNOTATION" -> kotlinEditorScheme.metadata
    "KOTLIN_CLASS", "KOTLIN_ABSTRACT_CLASS", "KOTLIN_ENUM", "KOTLIN_OBJECT" -> kotlinEditorScheme.typeName
    "KOTLIN_TRAIT" -> kotlinEditorScheme.`interface`
    "KOTLIN_TYPE_ALIAS" -> kotlinEditorScheme.typeName
    "KOTLIN_TYPE_PARAMETER" -> kotlinEditorScheme.typeParameter
    "KOTLIN_ENUM_ENTRY" -> kotlinEditorScheme.constant
    "KOTLIN_FUNCTION_DECLARATION" -> kotlinEditorScheme.functionDeclaration
    "KOTLIN_FUNCTION_CALL", "KOTLIN_CONSTRUCTOR", "KOTLIN_DYNAMIC_FUNCTION_CALL", "KOTLIN_VARIABLE_AS_FUNCTION_CALL" -> kotlinEditorScheme.functionCall
    "KOTLIN_PACKAGE_FUNCTION_CALL", "KOTLIN_EXTENSION_FUNCTION_CALL" -> kotlinEditorScheme.packageFunctionCall
    "KOTLIN_SUSPEND_FUNCTION_CALL" -> kotlinEditorScheme.suspendFunctionCall
    "KOTLIN_INSTANCE_PROPERTY", "KOTLIN_BACKING_FIELD_VARIABLE", "KOTLIN_EXTENSION_PROPERTY",
    "KOTLIN_SYNTHETIC_EXTENSION_PROPERTY", "KOTLIN_DYNAMIC_PROPERTY_CALL" -> kotlinEditorScheme.field
    "KOTLIN_PACKAGE_PROPERTY" -> kotlinEditorScheme.staticField
    "KOTLIN_LOCAL_VARIABLE" -> kotlinEditorScheme.variable
    "KOTLIN_MUTABLE_VARIABLE" -> kotlinEditorScheme.mutableVariable
    "KOTLIN_PARAMETER", "KOTLIN_CLOSURE_DEFAULT_PARAMETER" -> kotlinEditorScheme.parameter
    "KOTLIN_NAMED_ARGUMENT" -> kotlinEditorScheme.namedArgument
    "KOTLIN_LABEL" -> kotlinEditorScheme.metadata
    else -> null
  }
}
