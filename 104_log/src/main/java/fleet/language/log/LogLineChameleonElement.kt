/*
 * Defines a lazily parsed element type for groups of log lines. createInnerLexer tokenizes a group
 * with the TextMate grammar found under scope text.log, and parse builds the group's tree through
 * parseWithEmptyRules.
 */
package fleet.language.log

import fleet.com.intellij.lang.PsiBuilder
import fleet.com.intellij.lexer.Lexer
import fleet.com.intellij.psi.tree.ILazyParseableElementType
import fleet.plugins.textmate.frontend.parseWithEmptyRules
import fleet.plugins.textmate.frontend.textMateLexer
import org.jetbrains.plugins.textmate.language.TextMateLanguageDescriptor
import org.jetbrains.plugins.textmate.language.syntax.SyntaxNodeDescriptor
import org.jetbrains.plugins.textmate.language.syntax.TextMateSyntaxTable
import org.jetbrains.plugins.textmate.language.syntax.lexer.TextMateLexer

internal class LogLineChameleonElement(private val textMateSyntaxTable: TextMateSyntaxTable) :
  ILazyParseableElementType("LOG_LINE", null, false) {
  fun createInnerLexer(): Lexer {
    // The grammar is looked up on each call, not cached in a field.
    val fromScope: SyntaxNodeDescriptor = textMateSyntaxTable.getSyntax("text.log")
    val syntaxNodeDescriptor = fromScope
    val languageDescriptor = TextMateLanguageDescriptor("text.log", syntaxNodeDescriptor)
    // The lambda builds a new TextMateLexer from the descriptor above each time it is invoked.
    return textMateLexer(emptyList()) {
      val textMateLexer = TextMateLexer(languageDescriptor, 10_000, true)
      textMateLexer
    }
  }

  fun parse(builder: PsiBuilder) {
    // Delegates entirely to parseWithEmptyRules and adds no structure of its own.
    parseWithEmptyRules(builder)
  }
}
