// Stands in for the parser builder interface of the maker's platform (Java, for its getters).
package fleet.com.intellij.lang;

import fleet.com.intellij.psi.tree.IElementType;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * What a parser reads tokens from and marks tree nodes with: whitespace and comments are passed
 * over, and every marker done with a type becomes a node over the tokens it spans.
 */
public interface PsiBuilder {
  /** The current token's type, null at the end. */
  @Nullable IElementType getTokenType();

  @Nullable String getTokenText();

  int getCurrentOffset();

  @NotNull CharSequence getOriginalText();

  @Nullable Marker getLatestDoneMarker();

  void advanceLexer();

  boolean eof();

  @NotNull Marker mark();

  void error(@NotNull String message);

  /** The type of the [steps]-th significant token after the current one. */
  @Nullable IElementType lookAhead(int steps);

  /** The type of the token [steps] tokens away, whitespace and comments counted. */
  @Nullable IElementType rawLookup(int steps);

  int rawTokenTypeStart(int steps);

  int rawTokenIndex();

  void remapCurrentToken(@NotNull IElementType type);

  default void setDebugMode(boolean debug) {
  }

  <T> void putUserData(@NotNull Object key, @Nullable T value);

  <T> @Nullable T getUserData(@NotNull Object key);

  interface Marker {
    @NotNull Marker precede();

    void drop();

    void rollbackTo();

    void done(@NotNull IElementType type);

    void collapse(@NotNull IElementType type);

    void doneBefore(@NotNull IElementType type, @NotNull Marker before);

    void error(@NotNull String message);

    void errorBefore(@NotNull String message, @NotNull Marker before);

    void setCustomEdgeTokenBinders(@Nullable WhitespacesAndCommentsBinder left, @Nullable WhitespacesAndCommentsBinder right);
  }
}
