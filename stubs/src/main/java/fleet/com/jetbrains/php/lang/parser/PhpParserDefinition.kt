// Stands in for the PhpParserDefinition of the maker's language support; no part holds its lexer or parser.
package fleet.com.jetbrains.php.lang.parser

import fleet.com.intellij.lang.PlainParserDefinition
import fleet.com.jetbrains.php.lang.PhpLanguage

open class PhpParserDefinition : PlainParserDefinition(PhpLanguage)
