// Stands in for the SASSParserDefinition of the maker's language support; no part holds its lexer or parser.
package fleet.org.jetbrains.plugins.sass.parser

import fleet.com.intellij.lang.PlainParserDefinition
import fleet.org.jetbrains.plugins.sass.SASSLanguage

open class SASSParserDefinition : PlainParserDefinition(SASSLanguage)
