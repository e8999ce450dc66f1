// Stands in for the FlowJSParserDefinition of the maker's language support; no part holds its lexer or parser.
package fleet.com.intellij.lang.javascript.dialects

import fleet.com.intellij.lang.javascript.JavaScriptSupportLoader
import fleet.com.intellij.lang.javascript.JavascriptParserDefinition

open class FlowJSParserDefinition : JavascriptParserDefinition(JavaScriptSupportLoader.FLOW_JS)
