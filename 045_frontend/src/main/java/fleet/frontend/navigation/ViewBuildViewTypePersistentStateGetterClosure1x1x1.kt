/*
 * Calls whichever getter the shared reference holds at call time, and one must already be set
 * because a null reference makes !! throw.
 */
package fleet.frontend.navigation

import java.util.concurrent.atomic.AtomicReference

internal class ViewBuildViewTypePersistentStateGetterClosure1x1x1(
  private val stateGetter: AtomicReference<(() -> Any?)?>
) : () -> Any? {
  override fun invoke(): Any? {
    return stateGetter.get()!!.invoke()
  }
}
