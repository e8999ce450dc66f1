// Stands in for the PythonParserDefinition of the maker's language support; no part holds its lexer or parser.
package fleet.com.jetbrains.python

import fleet.com.intellij.lang.PlainParserDefinition

open class PythonParserDefinition : PlainParserDefinition(PythonLanguage)
