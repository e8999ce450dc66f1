/*
 * A change-scope action that shows a layout entity with the left panel open and the given window
 * focused.
 */
package fleet.frontend.ui.layout.window

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.exists
import fleet.frontend.layout.LayoutEntity
import fleet.frontend.layout.ShowOpts
import fleet.frontend.layout.WindowEntity
import fleet.frontend.layout.show

/**
 * Shows the layout entity, if it still exists.
 */
internal class WindowViewRealWindowFocusBindingClosure2x1x4x1x2x2x1(
  private val layoutEntity: LayoutEntity,
  private val windowEntity: WindowEntity,
) : (ChangeScope) -> Unit {
  override fun invoke(tx: ChangeScope) {
    // If the entity was removed before this runs, nothing changes.
    if (layoutEntity.exists()) {
      with(tx) {
        // show needs the change scope as its receiver.
        layoutEntity.show(
          ShowOpts(
            openLeftPanel = true,
            focusedWindow = windowEntity,
          )
        )
      }
    }
  }
}
