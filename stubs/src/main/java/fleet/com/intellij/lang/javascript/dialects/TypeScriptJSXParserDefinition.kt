// Stands in for the TypeScriptJSXParserDefinition of the maker's language support; no part holds its lexer or parser.
package fleet.com.intellij.lang.javascript.dialects

import fleet.com.intellij.lang.javascript.JavaScriptSupportLoader
import fleet.com.intellij.lang.javascript.JavascriptParserDefinition

open class TypeScriptJSXParserDefinition : JavascriptParserDefinition(JavaScriptSupportLoader.TYPESCRIPT_JSX)
