/*
 * Saves a loaded side-by-side diff in the tab's diffs map under the delta's path, inside a change
 * scope.
 */
package fleet.diff.frontend

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.takeIfExists
import fleet.diff.common.SideBySideDiff

internal class CrossFileChangeTabLoadDiffClosure2x1(private val tab: CrossFileChangeTabEntity, private val delta: PatchEntryDelta, private val diff: SideBySideDiff) : (ChangeScope) -> Unit? {
  override fun invoke(change: ChangeScope): Unit? {
    // If the tab entity no longer exists, nothing is written and null is returned.
    return tab.takeIfExists()?.let {
      it.diffs = it.diffs.put(delta.path, diff)
    }
  }
}
