// Stands in for the FlowJSParserDefinition of the maker's language support; no part holds its lexer or parser.
package fleet.com.intellij.lang.javascript.dialects

import fleet.com.intellij.lang.PlainParserDefinition
import fleet.com.intellij.lang.javascript.JavaScriptSupportLoader

open class FlowJSParserDefinition : PlainParserDefinition(JavaScriptSupportLoader.FLOW_JS)
