/*
 * Defines the Confirm-bound action of a clone-from-git form. While a clone is running or an input
 * carries a failure, the action is hidden; otherwise its callback starts a "Git clone" saga. The
 * saga validates the source and location, writes failures into the shared state cells, and hands
 * the actual clone to withGitOrNotification along with the cells it uses for progress,
 * cancellation and the inputs.
 */
package fleet.git.frontend

import fleet.api.child
import fleet.common.topology.Filesystem
import fleet.frontend.layout.WindowEntity
import fleet.git.common.GitCancellationToken
import fleet.kernel.change
import fleet.kernel.plugins.PluginScope
import fleet.kernel.saga
import fleet.supervisor.api.ShipHostEntity
import java.util.concurrent.atomic.AtomicReference
import elnovia.StateCell
import elnovia.model.ActionBuilder
import elnovia.model.CommonTrigger
import elnovia.model.Presenter
import elnovia.model.components.TextInputData
import elnovia.readNonReactive

internal class CloneFromGitEmptyStateItemRenderDetailClosure3x4(
  private val cancellationTokenState: StateCell<GitCancellationToken?>,
  private val locationFailureState: StateCell<String?>,
  private val sourceFailureState: StateCell<Boolean>,
  private val pluginScope: PluginScope,
  private val locationState: StateCell<TextInputData>,
  private val filesystem: Filesystem,
  private val sourceState: StateCell<TextInputData>,
  private val progress: StateCell<String>,
  private val shipHost: ShipHostEntity?,
  private val window: WindowEntity,
) : (ActionBuilder) -> Presenter {
  override fun invoke(builder: ActionBuilder): Presenter = with(builder) {
    shortcut(shortcut = CommonTrigger.Confirm)
    dynamic {
      // The action is unavailable while a clone is running or an input is marked invalid
      val actionHidden = cancellationTokenState.readNonReactive() != null
                         || locationFailureState.readNonReactive() != null
                         || sourceFailureState.readNonReactive()
      if (actionHidden) {
        setHidden(true)
        return@dynamic
      }
      callback {
        pluginScope.saga(name = "Git clone") {
          val location = locationState.readNonReactive().content
          val locationResult = locationFileAddress(filesystem, location)
          val source = sourceState.readNonReactive().content
          val repoName = repoName(source)
          // The source is checked first, so when both inputs are bad only the source failure is
          // shown, and the saga ends without touching the location state.
          if (repoName.isBlank()) {
            sourceFailureState.update(CloneFromGitEmptyStateItemRenderDetailClosure3x4x1x1x1x1)
            return@saga
          }
          if (locationResult.isFailure) {
            locationFailureState.update(CloneFromGitEmptyStateItemRenderDetailClosure3x4x1x1x1x2(locationResult))
            return@saga
          }
          // Starts empty and is shared with the clone closure below.
          val child = AtomicReference<String?>(null)
          val directory = locationResult.getOrThrow()
          val target = directory.child(repoName)
          // A failed listing counts as an empty target, so the clone goes ahead unless the listing
          // returns entries.
          val existing = filesystem.fs.listDirectory(target.path, true).getOrNull() ?: emptyList()
          // A non-empty folder that already has the repository's name blocks the clone, and is
          // reported as a location failure naming the repository.
          if (existing.isNotEmpty()) {
            locationFailureState.update(CloneFromGitEmptyStateItemRenderDetailClosure3x4x1x1x1x3(repoName))
          }
          else {
            withGitOrNotification(
              directory,
              "clone $source",
              CloneFromGitEmptyStateItemRenderDetailClosure3x4x1x1x1x4(
                filesystem,
                directory,
                locationFailureState,
                cancellationTokenState,
                source,
                progress,
                child,
                shipHost,
                target,
                window,
                pluginScope,
                sourceState,
                locationState,
              ),
            )
          }
          // Reached after both a refused and an attempted clone, but not after the two early
          // returns above, so this change only runs once both inputs have passed validation.
          change(CloneFromGitEmptyStateItemRenderDetailClosure3x4x1x1x1x5(shipHost, directory))
        }
      }
    }
  }
}
