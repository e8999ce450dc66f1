package fleet.language.rust

import fleet.frontend.lang.BraceNodeAspect
import fleet.frontend.lang.enterHandler.EnterAfterUnmatchedBraceHandler

/** Enter after a `{` that has no matching `}` yet. */
class RustEnterAfterUnmatchedBraceHandler : EnterAfterUnmatchedBraceHandler() {
  /**
   * Only LBrace and RBrace are checked; no other pairs are listed.
   */
  override val braces: List<BraceNodeAspect> = listOf(
    LBrace,
    RBrace,
  )
}
