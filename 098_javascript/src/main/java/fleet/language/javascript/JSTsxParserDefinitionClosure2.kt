/*
 * Returns a newly built TypeScriptJSXParserDefinition on every call, acting as a no-argument
 * function object.
 */
package fleet.language.javascript

import fleet.com.intellij.lang.javascript.dialects.TypeScriptJSXParserDefinition

internal object JSTsxParserDefinitionClosure2 : () -> TypeScriptJSXParserDefinition {
  override fun invoke(): TypeScriptJSXParserDefinition =
    TypeScriptJSXParserDefinition()
}
