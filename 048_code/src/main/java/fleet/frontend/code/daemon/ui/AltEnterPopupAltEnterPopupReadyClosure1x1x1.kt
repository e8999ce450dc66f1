package fleet.frontend.code.daemon.ui

import elnovia.ElnoviaContext
import elnovia.StateCell

internal class AltEnterPopupAltEnterPopupReadyClosure1x1x1(
  private val cursorFix: StateCell<DaemonFix?>,
  private val altEnterState: AltEnterEntity,
) : (ElnoviaContext) -> Boolean {
  // Ready once the fix under the cursor has a successfully fetched result for its current settings.
  override fun invoke(p1: ElnoviaContext): Boolean {
    // Results are keyed by the fix with its current settings, so changing settings needs a new
    // fetch before this is true again.
    return p1.read(cursorFix)?.let { fix ->
      altEnterState.fetchedInsertions[fix.withSettings(altEnterState.currentFixSettings[fix])]?.lastSuccessfulResult
    } != null
  }
}
