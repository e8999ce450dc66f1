/*
 * Shows an existing terminal view in a given window, focused, as one change applied through the
 * change scope.
 */
package fleet.frontend.run.impl

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.exists
import fleet.frontend.layout.ShowOpts
import fleet.frontend.layout.WindowEntity
import fleet.frontend.layout.show
import fleet.frontend.navigation.ViewEntity

internal class RunPluginLoadClosure7x1x1(private val existinTerminal: ViewEntity<*>, private val windowEntity: WindowEntity) : (ChangeScope) -> Unit {
  override fun invoke(change: ChangeScope) {
    // Either entity may be gone by the time this change runs, and then nothing is shown.
    if (existinTerminal.exists() && windowEntity.exists()) {
      with(change) {
        existinTerminal.show(
          ShowOpts(focusTarget = true, window = windowEntity)
        )
      }
    }
  }
}
