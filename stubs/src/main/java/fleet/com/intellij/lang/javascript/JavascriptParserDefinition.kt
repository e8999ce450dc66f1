// Stands in for the JavascriptParserDefinition of the maker's language support; no part holds its lexer or parser.
package fleet.com.intellij.lang.javascript

import fleet.com.intellij.lang.PlainParserDefinition

open class JavascriptParserDefinition : PlainParserDefinition(JavascriptLanguage)
