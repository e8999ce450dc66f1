// Stands in for the lexer position of the maker's platform (Java, for its getters).
package fleet.com.intellij.lexer;

public interface LexerPosition {
  int getOffset();

  int getState();
}
