/*
 * Flags that tell indentation, paste and AST-indenter logic how a language behaves.
 */
package fleet.frontend.lang

interface LangPeculiarities {
  fun elementTypeDependsOnIndentation(): Boolean
  fun mayReindentOnPaste(): Boolean
  fun allowsASTIndenter(): Boolean
}
