/*
 * Returns a newly built TypeScriptParserDefinition on every call, acting as a no-argument function
 * object.
 */
package fleet.language.javascript

import fleet.com.intellij.lang.javascript.dialects.TypeScriptParserDefinition

internal object JSTsParserDefinitionClosure2 : () -> TypeScriptParserDefinition {
  override fun invoke(): TypeScriptParserDefinition =
    TypeScriptParserDefinition()
}
