package fleet.language.cpp

import fleet.frontend.lang.BraceNodeAspect
import fleet.frontend.lang.enterHandler.EnterAfterUnmatchedBraceHandler

/** Enter after a `{` that has no matching `}` yet. */
internal class CppEnterAfterUnmatchedBraceHandler : EnterAfterUnmatchedBraceHandler() {
  /**
   * Only LBrace and RBrace are checked; parentheses and brackets are paired by the brace adapters.
   */
  override val braces: List<BraceNodeAspect> = listOf(
    LBrace,
    RBrace,
  )
}
