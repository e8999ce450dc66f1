/*
 * Change callback that marks the current fix as confirmed.
 */
package fleet.frontend.code.daemon.ui

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.exists

internal class AltEnterPopupApplyFixOptionsClosure2x1(
  private val state: AltEnterEntity
) : Function1<ChangeScope, Unit> {
  override fun invoke(change: ChangeScope) {
    // If the entity is gone, no attribute is written.
    if(state.exists()) {
      with(change) {
        state[AltEnterEntity.fixConfirmedAttr] = true
      }
    }
  }
}
