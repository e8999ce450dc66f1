// Stands in for the CSSParserDefinition of the maker's language support; no part holds its lexer or parser.
package fleet.com.intellij.lang.css

import fleet.com.intellij.lang.PlainParserDefinition

open class CSSParserDefinition : PlainParserDefinition(CSSLanguage)
