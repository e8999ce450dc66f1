// Stands in for the CssMathParser of the maker's CSS support: the expressions of calc() and its kin.
package fleet.com.intellij.psi.css.impl.parsing;

import fleet.com.intellij.lang.PsiBuilder;
import fleet.com.intellij.psi.css.CssBundle;
import fleet.com.intellij.psi.css.impl.CssElementTypes;
import fleet.com.intellij.psi.tree.IElementType;
import fleet.com.intellij.psi.tree.TokenSet;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Parses "term (op term)*" with the operators + - * / on the builder of its CSS parser; a
 * parenthesised part is parsed as a nested expression.
 */
public class CssMathParser {
  private static final TokenSet OPERATIONS = TokenSet.create(CssElementTypes.CSS_PLUS, CssElementTypes.CSS_MINUS,
                                                             CssElementTypes.CSS_ASTERISK, CssElementTypes.CSS_SLASH);
  private final @NotNull CssParser2 myParser;

  public CssMathParser(@NotNull CssParser2 parser) {
    myParser = parser;
  }

  /** Parses one expression; false when not even its first term is there (nothing is consumed then). */
  public boolean parse() {
    PsiBuilder.Marker expression = mark();
    if (!parseTerm(null)) {
      expression.drop();
      return false;
    }
    while (OPERATIONS.contains(getTokenType())) {
      IElementType operation = getTokenType();
      myParser.addSingleToken();
      if (!parseTerm(operation)) {
        myParser.createErrorElement(CssBundle.message("parsing.error.operand.expected"));
        break;
      }
    }
    expression.done(CssElementTypes.CSS_MATH_EXPRESSION);
    return true;
  }

  /**
   * Parses one operand after [prevOperation] (null for the first one): a number, a name, a
   * function call, a signed operand or a nested "( … )" expression.
   */
  protected boolean parseTerm(@Nullable IElementType prevOperation) {
    IElementType type = getTokenType();
    if (type == CssElementTypes.CSS_LPAREN) {
      PsiBuilder.Marker term = mark();
      myParser.addSingleToken();
      if (!parse()) {
        myParser.createErrorElement(CssBundle.message("parsing.error.expression.expected"));
      }
      myParser.addRParenOrError();
      term.done(CssElementTypes.CSS_TERM);
      return true;
    }
    if (type == CssElementTypes.CSS_FUNCTION_TOKEN) {
      return myParser.parseFunction(true);
    }
    if ((type == CssElementTypes.CSS_MINUS || type == CssElementTypes.CSS_PLUS) && !myParser.hasWhitespaceAfter()) {
      // A sign glued to its operand, as in "-2px" or "-(1px)".
      PsiBuilder.Marker term = mark();
      myParser.addSingleToken();
      if (!parseTerm(prevOperation == null ? type : prevOperation)) {
        term.rollbackTo();
        return false;
      }
      term.done(CssElementTypes.CSS_TERM);
      return true;
    }
    if (type == CssElementTypes.CSS_NUMBER || type == CssElementTypes.CSS_PERCENT || type == CssElementTypes.CSS_HASH ||
        myParser.isIdent()) {
      PsiBuilder.Marker term = mark();
      myParser.addToken();
      term.done(CssElementTypes.CSS_TERM);
      return true;
    }
    return false;
  }

  protected @Nullable IElementType getTokenType() {
    return myParser.getTokenType();
  }

  protected @NotNull PsiBuilder.Marker mark() {
    return myParser.createCompositeElement();
  }
}
