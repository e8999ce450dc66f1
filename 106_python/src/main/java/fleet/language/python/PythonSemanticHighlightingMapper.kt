package fleet.language.python

import elnovia.model.components.editor.SemanticHighlightingMapper
import elnovia.model.components.editor.TextAttributesKey

/**
 * Turns the Python backend's highlighting key names into Python editor scheme keys.
 */
internal object PythonSemanticHighlightingMapper : SemanticHighlightingMapper {
  /**
   * The text and modifiers are ignored, so only the key name decides the result. Unknown keys
   * return null and get no semantic colour.
   */
  override fun mapTextAttributeKey(backendKey: String, text: String, modifiers: List<String>): TextAttributesKey? = when (backendKey) {
    "PY.DECORATOR" -> PythonEditorScheme.metadata
    "PY.FUNC_DEFINITION", "PY.NESTED_FUNC_DEFINITION" -> PythonEditorScheme.functionDeclaration
    "PY.CLASS_DEFINITION" -> PythonEditorScheme.`class`
    "PY.FUNCTION_CALL", "PY.METHOD_CALL" -> PythonEditorScheme.functionCall
    "PY.SELF_PARAMETER" -> PythonEditorScheme.`this`
    "PY.PARAMETER" -> PythonEditorScheme.parameter
    "PY.KEYWORD_ARGUMENT" -> PythonEditorScheme.namedArgument
    "PY.BUILTIN_NAME", "PY.PREDEFINED_DEFINITION", "PY.PREDEFINED_USAGE" -> PythonEditorScheme.predefinedConstant
    "PY.ANNOTATION" -> PythonEditorScheme.typeName
    "PY.TYPE_PARAMETER" -> PythonEditorScheme.typeParameter
    "PY.VALID_STRING_ESCAPE" -> PythonEditorScheme.stringEscape
    "PY.STRING.B" -> PythonEditorScheme.stringBinary
    else -> null
  }
}
