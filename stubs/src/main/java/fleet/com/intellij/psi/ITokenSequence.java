// Stands in for the token sequence of the maker's parsing library (Java, for its getters).
package fleet.com.intellij.psi;

import fleet.com.intellij.psi.tree.IElementType;
import org.jetbrains.annotations.NotNull;

/** Lexemes of a text by index: their starts and types. */
public interface ITokenSequence {
  int getLexemeCount();

  int getTextLength();

  int lexStart(int index);

  @NotNull IElementType lexType(int index);

  /** The index of the lexeme holding char [index], or -1. */
  int lexemeIndexByChar(int index);

  @NotNull ITokenSequence fork();
}
