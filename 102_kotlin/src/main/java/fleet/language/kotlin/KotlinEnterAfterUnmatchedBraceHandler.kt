package fleet.language.kotlin

import fleet.frontend.lang.BraceNodeAspect
import fleet.frontend.lang.enterHandler.EnterAfterUnmatchedBraceHandler

class KotlinEnterAfterUnmatchedBraceHandler : EnterAfterUnmatchedBraceHandler() {
  /**
   * Only curly braces are closed on Enter.
   */
  override val braces: List<BraceNodeAspect> = listOf(
    LBrace,
    RBrace,
  )
}
