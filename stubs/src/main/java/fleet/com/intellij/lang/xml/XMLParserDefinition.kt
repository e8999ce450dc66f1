// Stands in for the XMLParserDefinition of the maker's language support; no part holds its lexer or parser.
package fleet.com.intellij.lang.xml

import fleet.com.intellij.lang.PlainParserDefinition

open class XMLParserDefinition : PlainParserDefinition(XMLLanguage)
