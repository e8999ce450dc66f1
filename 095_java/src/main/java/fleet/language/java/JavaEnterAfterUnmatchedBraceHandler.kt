/*
 * Handles Enter after an unmatched brace in Java, limited to the LBrace and RBrace descriptions.
 */
package fleet.language.java

import fleet.frontend.lang.enterHandler.EnterAfterUnmatchedBraceHandler

class JavaEnterAfterUnmatchedBraceHandler : EnterAfterUnmatchedBraceHandler() {
  override val braces: List<IntellijBrace> = listOf(
    LBrace,
    RBrace,
  )
}
