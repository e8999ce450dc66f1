/*
 * Sets the contract for drawing one DaemonApi.DialogSetting subtype T inside an ElnoviaContext.
 */
package fleet.frontend.code.daemon.ui

import androidx.compose.runtime.Composable
import fleet.protocol.code.daemon.DaemonApi
import elnovia.ElnoviaContext

interface BackendControlRenderer<T : DaemonApi.DialogSetting> {
  /**
   * Edits are reported by passing a setting of type T to valueChanged.
   */
  @Composable
  fun ElnoviaContext.render(valueChanged: (T) -> Unit,
                          altEnterState: AltEnterEntity,
                          detailedFix: DaemonFix,
                          isAlone: Boolean,
                          enableSpeedSearch: Boolean)
}
