// Stands in for the GroovyParserDefinition of the maker's language support; no part holds its lexer or parser.
package fleet.org.jetbrains.plugins.groovy.lang.parser

import fleet.com.intellij.lang.PlainParserDefinition
import fleet.com.intellij.psi.tree.TokenSet
import fleet.org.jetbrains.plugins.groovy.GroovyLanguage
import fleet.org.jetbrains.plugins.groovy.lang.lexer.TokenSets

open class GroovyParserDefinition : PlainParserDefinition(GroovyLanguage) {
  override val commentTokens: TokenSet = TokenSets.COMMENT_SET
}
