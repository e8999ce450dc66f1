/*
 * Deletes the single WindowDnDSession, if one exists, inside a change; singleOrNullOrThrow throws
 * if there are several.
 */
package fleet.frontend.ui.layout.window

import com.jetbrains.rhizomedb.ChangeScope

import fleet.util.singleOrNullOrThrow

internal object WindowDragAndDropDndWindowClosure2x1 : Function1<ChangeScope, Unit> {
  override fun invoke(changeAsync: ChangeScope) {
    WindowDnDSession.all().singleOrNullOrThrow()?.let {
      changeAsync.delete(it)
    }
  }
}
