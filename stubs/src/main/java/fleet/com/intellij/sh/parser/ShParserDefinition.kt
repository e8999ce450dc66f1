// Stands in for the ShParserDefinition of the maker's language support; no part holds its lexer or parser.
package fleet.com.intellij.sh.parser

import fleet.com.intellij.lang.PlainParserDefinition
import fleet.com.intellij.sh.ShLanguage

open class ShParserDefinition : PlainParserDefinition(ShLanguage)
