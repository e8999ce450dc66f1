// Stands in for the generated-lexer interface of the maker's platform (Java, for its getters).
package fleet.com.intellij.lexer;

import fleet.com.intellij.psi.tree.IElementType;
import org.jetbrains.annotations.Nullable;

/** What a generated lexer offers: states, the current token's bounds, and the next token. */
public interface FlexLexer {
  void yybegin(int state);

  int yystate();

  int getTokenStart();

  int getTokenEnd();

  @Nullable IElementType advance() throws java.io.IOException;

  void reset(@Nullable CharSequence buffer, int start, int end, int initialState);
}
