// Stands in for the HTMLParserDefinition of the maker's language support; no part holds its lexer or parser.
package fleet.com.intellij.lang.html

import fleet.com.intellij.lang.PlainParserDefinition

open class HTMLParserDefinition : PlainParserDefinition(HTMLLanguage)
