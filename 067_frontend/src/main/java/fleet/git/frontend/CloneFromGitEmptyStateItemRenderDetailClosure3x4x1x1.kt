/*
 * Clones a git repository as a background saga when invoked. It reads the URL and target location
 * from shared state cells, checks them, and stops if the target subfolder already has entries. It
 * then clones while publishing a process control channel and progress text through other cells. On
 * success it opens the project in a local workspace, or on a ship host once its connection is
 * available. Problems are written to the failure cells or reported through kernel changes.
 */
package fleet.git.frontend

import fleet.api.ExitStatus
import fleet.api.ProcessCommand
import fleet.api.RpcResult
import fleet.api.child
import fleet.api.getExitCode
import fleet.authentication.AuthHelper
import fleet.common.topology.Filesystem
import fleet.dock.connectors.LocalWorkspaceParams
import fleet.frontend.layout.WindowEntity
import fleet.frontend.navigation.openInLocalWorkspace
import fleet.kernel.change
import fleet.kernel.plugins.PluginScope
import fleet.kernel.saga
import fleet.kernel.waitForNotNull
import fleet.supervisor.api.ShipHostEntity
import fleet.supervisor.api.openWorkspace
import java.util.concurrent.atomic.AtomicReference
import kotlinx.coroutines.channels.Channel
import elnovia.StateCell
import elnovia.model.PerformScope
import elnovia.model.components.TextInputData
import elnovia.readNonReactive

internal class CloneFromGitEmptyStateItemRenderDetailClosure3x4x1x1(
  private val pluginScope: PluginScope,
  private val locationState: StateCell<TextInputData>,
  private val fs: Filesystem,
  private val sourceState: StateCell<TextInputData>,
  private val sourceFailureState: StateCell<Boolean>,
  private val locationFailureState: StateCell<String?>,
  private val controlState: StateCell<Channel<ProcessCommand>?>,
  private val progress: StateCell<String?>,
  private val shipHost: ShipHostEntity?,
  private val window: WindowEntity,
) : (PerformScope) -> Unit {
  /**
   * Only starts the saga and returns at once; the perform scope is not used.
   */
  override fun invoke(performScope: PerformScope) {
    pluginScope.saga(name = "Git clone") {
      // Values are read non-reactively, so the saga works on a snapshot taken at invocation and
      // later edits do not affect this run.
      val location = locationState.readNonReactive().content
      val locationResult = locationFileAddress(fs = fs, value = location)
      val url = sourceState.readNonReactive().content
      val repoDirName = url.repoName()

      // The URL is checked before the location, so a bad URL is the only error shown even when
      // both inputs are bad.
      if (repoDirName.isBlank()) {
        sourceFailureState.update(CloneFromGitEmptyStateItemRenderDetailClosure3x4x1x1x1x1)
        return@saga
      }
      if (locationResult.isFailure) {
        locationFailureState.update(CloneFromGitEmptyStateItemRenderDetailClosure3x4x1x1x1x2(locationResult))
        return@saga
      }

      // Filled by the output closure during the clone; success requires both exit code 0 and a
      // non-null value here.
      val child = AtomicReference<String?>()
      val fileAddress = locationResult.getOrThrow()
      val projectDir = fileAddress.child(repoDirName)
      // A listing failure, such as a missing folder, becomes an empty list and counts as free. For
      // example, location /home/u/src with repo name app checks /home/u/src/app.
      val expectedRepoDir = fs.fs.listDirectory(projectDir.path, true).getOrNull().orEmpty()
      if (expectedRepoDir.isNotEmpty()) {
        locationFailureState.update(CloneFromGitEmptyStateItemRenderDetailClosure3x4x1x1x1x3(repoDirName))
      }
      else {
        withGitOrNotification(directory = fileAddress, commandName = "clone $url") { git ->
          try {
            // Creates the parent location, not projectDir; the clone writes into fileAddress.
            val createDirectoryResult = fs.fs.createDirectoryAll(directory = fileAddress.path)
            if (createDirectoryResult is RpcResult.Failure) {
              locationFailureState.update(CloneFromGitEmptyStateItemRenderDetailClosure3x4x1x1x1x4x1(createDirectoryResult))
              return@withGitOrNotification Unit
            }
            locationFailureState.update(CloneFromGitEmptyStateItemRenderDetailClosure3x4x1x1x1x4x2)
            val command = Channel<ProcessCommand>()
            // Publishing the channel lets other code send commands to the running clone; the
            // finally block resets the cell.
            controlState.update(CloneFromGitEmptyStateItemRenderDetailClosure3x4x1x1x1x4x3(command))
            val cloneOutput = git.clone(
              url = url,
              directory = fileAddress,
              authHelper = AuthHelper(),
              controlChannel = command,
              CloneFromGitEmptyStateItemRenderDetailCloneOutputClosure3x4x1x1x1x4x1(child, progress)
            )
            progress.update(CloneFromGitEmptyStateItemRenderDetailClosure3x4x1x1x1x4x4)
            // A zero exit code alone is not enough: the output closure must also have set child.
            if (cloneOutput.exitStatus.getExitCode() == 0 && child.get() != null) {
              if (shipHost == null) {
                openInLocalWorkspace(values = listOf(projectDir), window = window, reason = LocalWorkspaceParams.ShipStartReason.VcsClone)
              }
              else {
                // Suspends until the closure yields a non-null connection for this ship host.
                val connection = waitForNotNull(CloneFromGitEmptyStateItemRenderDetailClosure3x4x1x1x1x4x5(shipHost))
                openWorkspace(shipConnection = connection, scopeInsideAnchorApp = pluginScope, projectDir = projectDir, sourceWindow = window)
              }
              sourceState.update(CloneFromGitEmptyStateItemRenderDetailClosure3x4x1x1x1x4x6)
              locationState.update(CloneFromGitEmptyStateItemRenderDetailClosure3x4x1x1x1x4x7)
              return@withGitOrNotification Unit
            }
            // An aborted clone gets its own change, separate from other failures, which carry the
            // clone output.
            if (cloneOutput.exitStatus is ExitStatus.Aborted) change(CloneFromGitEmptyStateItemRenderDetailClosure3x4x1x1x1x4x8)
            else change(CloneFromGitEmptyStateItemRenderDetailClosure3x4x1x1x1x4x9(cloneOutput))
          }
          finally {
            // Runs on every exit from the try, including the directory-failure return and
            // exceptions.
            controlState.update(CloneFromGitEmptyStateItemRenderDetailClosure3x4x1x1x1x4x10)
          }
        }
      }
      // Reached after every path that does not return from the saga early, including the
      // existing-folder case.
      change(CloneFromGitEmptyStateItemRenderDetailClosure3x4x1x1x1x5(shipHost, fileAddress))
    }
  }
}
