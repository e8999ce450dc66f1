/*
 * Deletes the view model's host entity inside whatever change scope invokes it.
 */
package fleet.supervisor.impl.welcomescreen.host

import com.jetbrains.rhizomedb.ChangeScope

internal class HostViewModelRemoveClosure1x1(private val viewModel: HostViewModel) : (ChangeScope) -> Unit {
  override fun invoke(changeScope: ChangeScope) {
    changeScope.delete(viewModel.host)
  }
}
