/*
 * Decides whether to close the alt-enter popup, go back to the previous dialog, or do nothing. Any
 * change it makes is queued through changeAsync on the contributor scope.
 */
package fleet.frontend.code.daemon.ui

import com.jetbrains.rhizomedb.exists

import fleet.kernel.plugins.ContributionScope

internal class AltEnterPopupAltEnterPopupViewClosure1x1(
  private val altEnterPopupEntity: AltEnterPopupEntity,
  private val contributionScope: ContributionScope
) : Function0<Boolean> {
  // Closes the popup or steps back to the previous dialog; false when nothing was done
  override fun invoke(): Boolean {
    // If the entity no longer exists, no change is scheduled.
    return if(!altEnterPopupEntity.exists()) {
      false
    }
    else {
      // A preselected fix with no dialog index yet leaves everything as is.
      if(altEnterPopupEntity.preselectedFixToApply != null && altEnterPopupEntity.settingDialogsIndices == null) {
        false
      }
      else if(altEnterPopupEntity.preselectedFixToApply != null && altEnterPopupEntity.settingDialogsIndices == 0) {
        // A preselected fix at dialog index 0 closes the popup. The method returns true once the
        // block has been handed over, not after it runs.
        contributionScope.contributorScope.changeAsync { altEnterPopupEntity.close(this) }
        true
      }
      else if(isDetailSelected(altEnterPopupEntity) && !altEnterPopupEntity.fixConfirmed) {
        // In a selected detail whose fix is not confirmed, the popup steps back one dialog instead
        // of closing.
        contributionScope.contributorScope.changeAsync { previousDialog(this, altEnterPopupEntity) }
        true
      }
      else {
        // Every other case closes the popup.
        contributionScope.contributorScope.changeAsync { altEnterPopupEntity.close(this) }
        true
      }
    }
  }
}
