// Stands in for the SCSSParserDefinition of the maker's language support; no part holds its lexer or parser.
package fleet.org.jetbrains.plugins.scss.parser

import fleet.com.intellij.lang.PlainParserDefinition
import fleet.org.jetbrains.plugins.scss.SCSSLanguage

open class SCSSParserDefinition : PlainParserDefinition(SCSSLanguage)
