/*
 * Deletes the captured WindowDnDSession entity within the given change, removing that drag
 * session.
 */
package fleet.frontend.ui.layout.window

import com.jetbrains.rhizomedb.ChangeScope

internal class WindowDragAndDropDndWindowClosure4x1x1x3(
  private val session: WindowDnDSession,
) : Function1<ChangeScope, Unit> {
  override fun invoke(change: ChangeScope) {
    change.delete(session)
  }
}
