// Stands in for the LESSParserDefinition of the maker's language support; no part holds its lexer or parser.
package fleet.org.jetbrains.plugins.less.parser

import fleet.com.intellij.lang.PlainParserDefinition
import fleet.org.jetbrains.plugins.less.LESSLanguage

open class LESSParserDefinition : PlainParserDefinition(LESSLanguage)
