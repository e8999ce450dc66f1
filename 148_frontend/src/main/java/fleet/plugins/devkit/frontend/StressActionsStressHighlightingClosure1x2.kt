/*
 * Deletes a StressHighlighting entity within a change, and does nothing if it no longer exists.
 */
package fleet.plugins.devkit.frontend

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.exists

internal class StressActionsStressHighlightingClosure1x2(private val stressHighlighting: StressHighlighting): (ChangeScope) -> Unit {
  override fun invoke(changeScope: ChangeScope) {
    if (exists(stressHighlighting)) changeScope.delete(stressHighlighting)
  }
}
