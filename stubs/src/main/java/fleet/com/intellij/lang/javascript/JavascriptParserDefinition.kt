// Stands in for the JavascriptParserDefinition of the maker's language support; no part holds its lexer or parser.
package fleet.com.intellij.lang.javascript

import fleet.com.intellij.lang.Language
import fleet.com.intellij.lang.PlainParserDefinition

/** The definition of plain JavaScript; its dialects give their own [language]. */
open class JavascriptParserDefinition(language: Language = JavascriptLanguage) : PlainParserDefinition(language)
