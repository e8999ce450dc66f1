/*
 * Suspending callback that passes a change built from the tab, deletes the session's window
 * together with that tab, then passes a change built from the session.
 */
package fleet.frontend.ui.layout.window

import fleet.frontend.layout.TabEntity
import fleet.frontend.layout.deleteWindow
import fleet.kernel.change
import kotlinx.coroutines.CoroutineScope

internal class WindowDragAndDropDndWindowClosure4x1x1(
  private val session: WindowDnDSession,
  private val item: TabEntity,
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    change(WindowDragAndDropDndWindowClosure4x1x1x1(item))
    // The deletion is skipped when the session has no window.
    session.window?.let { wnd ->
      deleteWindow(wnd, item)
    }
    change(WindowDragAndDropDndWindowClosure4x1x1x3(session))
  }
}
