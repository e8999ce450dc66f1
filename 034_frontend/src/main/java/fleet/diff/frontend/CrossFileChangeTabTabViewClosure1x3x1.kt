/*
 * A suspending callback that loads one delta's diff into its tab and ignores the context it
 * receives.
 */
package fleet.diff.frontend

import elnovia.ui.core.OffshoreContext

internal class CrossFileChangeTabTabViewClosure1x3x1(private val tab: CrossFileChangeTabEntity, private val delta: PatchEntryDelta) : suspend (OffshoreContext) -> Unit {
  override suspend fun invoke(context: OffshoreContext) {
    loadDiff(tab, delta)
  }
}
