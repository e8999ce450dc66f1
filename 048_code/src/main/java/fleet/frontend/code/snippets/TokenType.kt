/*
 * Lists the token kinds a Token can carry, ending with EOF.
 */
package fleet.frontend.code.snippets

enum class TokenType {
  Dollar,
  Colon,
  Comma,
  CurlyOpen,
  CurlyClose,
  Backslash,
  Forwardslash,
  Pipe,
  Int,
  VariableName,
  Format,
  Plus,
  Dash,
  QuestionMark,
  EOF,
}
