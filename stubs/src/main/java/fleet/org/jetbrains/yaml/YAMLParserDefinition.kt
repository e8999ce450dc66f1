// Stands in for the YAMLParserDefinition of the maker's language support; no part holds its lexer or parser.
package fleet.org.jetbrains.yaml

import fleet.com.intellij.lang.PlainParserDefinition

open class YAMLParserDefinition : PlainParserDefinition(YAMLLanguage)
