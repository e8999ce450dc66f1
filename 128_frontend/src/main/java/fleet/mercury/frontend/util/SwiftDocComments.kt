package fleet.mercury.frontend.util

import fleet.com.jetbrains.lang.syntax.SyntaxNode

/**
 * A Swift documentation comment is a line comment opened by three slashes or a block comment opened
 * by a slash and two stars (but not the empty block comment).
 */
fun SyntaxNode.isDocComment(): Boolean {
  val text = text.toString()
  return (text.startsWith("///") && !text.startsWith("////")) ||
         (text.startsWith("/**") && text != "/**/")
}
