/*
 * Builds the action behind the Confirm shortcut, which is either hidden or given a callback. The
 * decision is made inside a dynamic block that reads three state cells. The callback object
 * receives the same state cells, plugin scope, filesystem, host and window that this closure
 * holds.
 */
package fleet.git.frontend

import fleet.api.ProcessCommand
import fleet.common.topology.Filesystem
import fleet.frontend.layout.WindowEntity
import fleet.kernel.plugins.PluginScope
import fleet.supervisor.api.ShipHostEntity
import kotlinx.coroutines.channels.Channel
import elnovia.StateCell
import elnovia.model.ActionBuilder
import elnovia.model.CommonTrigger
import elnovia.model.Presenter
import elnovia.model.components.TextInputData
import elnovia.readNonReactive

internal class CloneFromGitEmptyStateItemRenderDetailClosure3x4(
  private val controlState: StateCell<Channel<ProcessCommand>?>,
  private val locationFailureState: StateCell<String?>,
  private val sourceFailureState: StateCell<Boolean>,
  private val pluginScope: PluginScope,
  private val locationState: StateCell<TextInputData>,
  private val fs: Filesystem,
  private val sourceState: StateCell<TextInputData>,
  private val progress: StateCell<String?>,
  private val shipHost: ShipHostEntity,
  private val window: WindowEntity,
) : (ActionBuilder) -> Presenter {
  /**
   * Returns the presenter made by the dynamic block, after the Confirm trigger has been registered
   * on the same builder.
   */
  override fun invoke(action: ActionBuilder): Presenter {
    with(action) {
      shortcut(CommonTrigger.Confirm)
      return dynamic {
        // Any one condition hides the action: a control channel is present, a location error
        // message is set, or the source failure flag is true. For example, a non-null location
        // error hides the action even when the source is fine.
        if (
          readNonReactive(controlState) != null ||
          readNonReactive(locationFailureState) != null ||
          readNonReactive(sourceFailureState)
        ) {
          // The callback is attached only in the else branch, so a hidden action never carries it.
          setHidden(true)
        }
        else callback(CloneFromGitEmptyStateItemRenderDetailClosure3x4x1x1(
          pluginScope = pluginScope,
          locationState = locationState,
          fs = fs,
          sourceState = sourceState,
          sourceFailureState = sourceFailureState,
          locationFailureState = locationFailureState,
          controlState = controlState,
          progress = progress,
          shipHost = shipHost,
          window = window,
        ))
      }
    }
  }
}
