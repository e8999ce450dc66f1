package fleet.supervisor.impl.welcomescreen.host.hostworkspaces

import fleet.supervisor.impl.welcomescreen.host.HostViewModel
import elnovia.model.ActionBuilder
import elnovia.model.Presenter

/**
 * Builds the edit connection action; when editing is not allowed no callback is set.
 */
internal class HostWorkspacesHeaderTitleViewEditConnectionClosure1x1(
  private val viewModel: HostViewModel,
) : (ActionBuilder) -> Presenter {
  /**
   * The presenter is dynamic, so the editable check is made again whenever it is re-evaluated.
   */
  override fun invoke(builder: ActionBuilder): Presenter = builder.dynamic {
    // The action only gets a callback when the connection is editable
    if (viewModel.canBeEdited) {
      callback {
        viewModel.navigateToEditConnection()
      }
    }
  }
}
