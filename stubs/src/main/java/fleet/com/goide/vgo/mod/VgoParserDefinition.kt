// Stands in for the VgoParserDefinition of the maker's language support; no part holds its lexer or parser.
package fleet.com.goide.vgo.mod

import fleet.com.intellij.lang.PlainParserDefinition

open class VgoParserDefinition : PlainParserDefinition(VgoLanguage)
