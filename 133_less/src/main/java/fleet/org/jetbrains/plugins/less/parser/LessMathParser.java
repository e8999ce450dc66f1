/*
 * Extends the CSS math-expression parser with LESS terms. A LESS variable is a term, parsed by
 * LESSParser.parseVariable. Escape strings may sit before, after or between terms. The LESSParser
 * passed in is both the base parser and the source of the LESS-specific parse calls.
 */
package fleet.org.jetbrains.plugins.less.parser;

import fleet.com.intellij.lang.PsiBuilder;
import fleet.com.intellij.psi.css.impl.CssElementTypes;
import fleet.com.intellij.psi.css.impl.parsing.CssMathParser;
import fleet.com.intellij.psi.tree.IElementType;
import fleet.org.jetbrains.plugins.less.lexer.LESSTokenTypes;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class LessMathParser extends CssMathParser {
  /**
   * Kept typed as LESSParser so that parseVariable and parseEscapeString can be called on it.
   */
  private final @NotNull LESSParser myParser;

  public LessMathParser(@NotNull LESSParser parser) {
    super(parser);
    myParser = parser;
  }

  @Override
  public boolean parse() {
    boolean ok = parseEscapeStringsAsTerms();
    // When leading escape strings run straight up to ")", the expression is complete, so the base
    // math parse is skipped.
    if (ok && getTokenType() == CssElementTypes.CSS_RPAREN) {
      return true;
    }
    // Trailing escape strings are parsed only when the math expression itself succeeded, and they
    // don't change the result.
    if (super.parse()) {
      ok = true;
      parseEscapeStringsAsTerms();
    }
    return ok;
  }

  @Override
  protected boolean parseTerm(@Nullable IElementType prevOperation) {
    boolean result = parseTermInner(prevOperation);
    // If any escape strings follow the term, all of them are consumed and one more term is tried
    // after them. The result is then true even when the first term failed.
    if (myParser.parseEscapeString()) {
      while (myParser.parseEscapeString());
      parseTerm(prevOperation);
      return true;
    }
    return result;
  }

  private boolean parseTermInner(@Nullable IElementType prevOperation) {
    if (getTokenType() == LESSTokenTypes.VARIABLE) {
      myParser.parseVariable();
      return true;
    }
    // Anything that is not a LESS variable falls back to the CSS term rules.
    return super.parseTerm(prevOperation);
  }

  private boolean parseEscapeStringsAsTerms() {
    if (parseEscapeStringAsTerm()) {
      while (parseEscapeStringAsTerm());
      return true;
    }
    return false;
  }

  private boolean parseEscapeStringAsTerm() {
    // The marker is rolled back on failure, so no empty CSS_TERM node is left in the tree.
    PsiBuilder.Marker m = mark();
    if (myParser.parseEscapeString()) {
      m.done(CssElementTypes.CSS_TERM);
      return true;
    }
    m.rollbackTo();
    return false;
  }
}
