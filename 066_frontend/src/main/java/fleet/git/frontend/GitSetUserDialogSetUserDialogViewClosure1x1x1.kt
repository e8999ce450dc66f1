package fleet.git.frontend

import elnovia.StateCell
import elnovia.set

// flips the set-globally state relative to the value captured at creation
internal class GitSetUserDialogSetUserDialogViewClosure1x1x1(
  private val setGloballyState: StateCell<Boolean>,
  private val setGlobally: Boolean,
) : (Boolean) -> Unit {
  /**
   * The argument is ignored. Each call sets the negation of the captured value, so repeated calls
   * set the same value.
   */
  override fun invoke(it: Boolean) {
    setGloballyState.set(!setGlobally)
  }
}
