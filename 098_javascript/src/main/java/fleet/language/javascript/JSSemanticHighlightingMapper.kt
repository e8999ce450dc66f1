/*
 * Maps the string keys sent by a semantic-highlighting backend to this editor's JavaScript text
 * attribute keys. Each key is looked up in one `when` table. Keys prefixed JS. and TS. are handled
 * side by side, and a key the table does not list yields null. No state is kept, so calls can come
 * in any order.
 */
package fleet.language.javascript

import elnovia.model.components.editor.SemanticHighlightingMapper
import elnovia.model.components.editor.TextAttributesKey

class JSSemanticHighlightingMapper : SemanticHighlightingMapper {
  /**
   * Only backendKey decides the result. The text and modifiers are received but never read, so the
   * same key always maps to the same attribute key.
   */
  override fun mapTextAttributeKey(
    backendKey: String,
    text: String,
    modifiers: List<String>,
  ): TextAttributesKey? {
    // Keys are matched as exact, case-sensitive strings, so a key spelled any other way falls to
    // null. Most JS. keys have a TS. twin that maps to the same scheme entry; for example,
    // JS.CLASS and TS.CLASS both give class. Arrow tokens map to punctuationOperator rather than a
    // function colour, and instance member functions share functionCall with global ones.
    return when (backendKey) {
      "JS.CLASS" -> JsEditorScheme.`class`
      "JS.LABEL" -> JsEditorScheme.identifier
      "JS.LOCAL_VARIABLE" -> JsEditorScheme.variable
      "TS.CLASS" -> JsEditorScheme.`class`
      "TS.GLOBAL_FUNCTION" -> JsEditorScheme.functionCall
      "TS.LOCAL_VARIABLE" -> JsEditorScheme.variable
      "TS.INSTANCE_MEMBER_VARIABLE" -> JsEditorScheme.field
      "JS.STATIC_MEMBER_FUNCTION" -> JsEditorScheme.staticMethod
      "JS.PRIMITIVE.TYPE" -> JsEditorScheme.predefinedConstant
      "TS.PARAMETER" -> JsEditorScheme.parameter
      "TS.STATIC_MEMBER_FUNCTION" -> JsEditorScheme.staticMethod
      "JS.GLOBAL_FUNCTION" -> JsEditorScheme.functionCall
      "TS.ENUM" -> JsEditorScheme.enum
      "TS.GLOBAL_VARIABLE" -> JsEditorScheme.variable
      "JS.INSTANCE_MEMBER_FUNCTION" -> JsEditorScheme.functionCall
      "TS.MODULE_NAME" -> JsEditorScheme.typeName
      "TS.TYPE_PARAMETER" -> JsEditorScheme.typeParameter
      "JS.STATIC_MEMBER_VARIABLE" -> JsEditorScheme.staticField
      "JS.EXPORTED.CLASS" -> JsEditorScheme.`class`
      "JS.EXPORTED.FUNCTION" -> JsEditorScheme.functionCall
      "JS.LOCAL_FUNCTION" -> JsEditorScheme.functionCall
      "JS.FUNCTION_ARROW" -> JsEditorScheme.punctuationOperator
      "JS.INTERFACE" -> JsEditorScheme.`interface`
      "JS.DECORATOR" -> JsEditorScheme.metadata
      "JS.MODULE_NAME" -> JsEditorScheme.typeName
      "TS.STATIC_MEMBER_VARIABLE" -> JsEditorScheme.staticField
      "TS.TYPE.ALIAS" -> JsEditorScheme.typeName
      "JS.TYPE_ALIAS" -> JsEditorScheme.typeName
      "TS.LOCAL_FUNCTION" -> JsEditorScheme.functionCall
      "TS.FUNCTION_ARROW" -> JsEditorScheme.punctuationOperator
      "TS.INSTANCE_MEMBER_FUNCTION" -> JsEditorScheme.functionCall
      "JS.GLOBAL_VARIABLE" -> JsEditorScheme.variable
      "TS.PRIMITIVE.TYPES" -> JsEditorScheme.predefinedConstant
      "JS.INSTANCE_MEMBER_VARIABLE" -> JsEditorScheme.field
      "TS.INTERFACE" -> JsEditorScheme.`interface`
      "TS.DECORATOR" -> JsEditorScheme.metadata
      "JS.EXPORTED.VARIABLE" -> JsEditorScheme.variable
      "JS.PARAMETER" -> JsEditorScheme.parameter
      else -> null
    }
  }
}
