package fleet.frontend.ui

import elnovia.model.UniqueDataKey

/** Focus data that tells where in an editor the focus is: on its text or on one of its interlines. */
object DataKeys {
  /** Put by an editor whose focus is on its text. */
  val editorFocusOnText: UniqueDataKey<Unit> = UniqueDataKey("editorFocusOnText")

  /** Put by an editor whose focus is on one of its interlines. */
  val editorFocusOnInterline: UniqueDataKey<Unit> = UniqueDataKey("editorFocusOnInterline")
}
