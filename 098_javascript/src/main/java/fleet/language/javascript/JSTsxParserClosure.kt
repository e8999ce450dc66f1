/*
 * Builds a parser through createTsParser from tsxParserDefinition each time it is invoked.
 */
package fleet.language.javascript

import fleet.ast.Parser
import fleet.com.intellij.lang.javascript.JavascriptParserDefinition

internal object JSTsxParserClosure : () -> Parser {
  override fun invoke(): Parser {
    // Throws ClassCastException unless tsxParserDefinition is a JavascriptParserDefinition.
    val tsxParserDefinition = tsxParserDefinition as JavascriptParserDefinition
    return createTsParser(tsxParserDefinition)
  }
}
