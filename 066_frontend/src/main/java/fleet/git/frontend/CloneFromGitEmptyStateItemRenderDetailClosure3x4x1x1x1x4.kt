/*
 * Clones a git repository into a chosen directory and, if the clone succeeds, opens it as a
 * workspace. The directory is created first, and a failure there is reported through the
 * location-failure cell instead of cloning. Next a fresh cancellation token is published and clone
 * output is streamed into the progress cell. A zero exit code plus a captured name in child opens
 * repoDir, either locally or on the ship host, and then clears both text inputs. Any other outcome
 * yields an error notification built inside a change.
 */
package fleet.git.frontend

import fleet.api.FileAddress
import fleet.api.RpcResult
import fleet.api.exitCode
import fleet.api.ExitStatus.Aborted
import fleet.authentication.AuthHelper
import fleet.common.topology.Filesystem
import fleet.dock.connectors.LocalWorkspaceParams
import fleet.frontend.layout.WindowEntity
import fleet.frontend.navigation.openInLocalWorkspace
import fleet.git.common.GitBinary
import fleet.git.common.GitCancellationToken
import fleet.kernel.change
import fleet.kernel.plugins.PluginScope
import fleet.kernel.waitForNotNull
import fleet.supervisor.api.ShipHostEntity
import fleet.supervisor.api.openWorkspace

import java.util.concurrent.atomic.AtomicReference

import elnovia.StateCell
import elnovia.model.components.TextInputData

internal class CloneFromGitEmptyStateItemRenderDetailClosure3x4x1x1x1x4(private val filesystem: Filesystem,
                                                                        private val fileAddress: FileAddress,
                                                                        private val locationFailureState: StateCell<String?>,
                                                                        private val cancellationTokenState: StateCell<GitCancellationToken?>,
                                                                        private val url: String,
                                                                        private val progress: StateCell<String>,
                                                                        private val child: AtomicReference<String?>,
                                                                        private val shipHost: ShipHostEntity?,
                                                                        private val repoDir: FileAddress,
                                                                        private val window: WindowEntity,
                                                                        private val pluginScope: PluginScope,
                                                                        private val sourceState: StateCell<TextInputData>,
                                                                        private val locationState: StateCell<TextInputData>) : suspend (GitBinary) -> Any {
  override suspend fun invoke(git: GitBinary): Any {
    try {
      val dirResult = filesystem.fs.createDirectoryAll(fileAddress.path)
      // createDirectoryAll reports failure as a returned RpcResult, not an exception; on Failure
      // the clone never starts, though the finally block still runs.
      if (dirResult is RpcResult.Failure) {
        locationFailureState.update(CloneFromGitEmptyStateItemRenderDetailClosure3x4x1x1x1x4x1(dirResult))
        return Unit
      }
      else {
        // The failure cell is updated on both branches, so every attempt sets it.
        locationFailureState.update(CloneFromGitEmptyStateItemRenderDetailClosure3x4x1x1x1x4x2)
      }
      // A new token is made for each call and stored in state before the clone suspends, so other
      // code can reach the same token that clone receives.
      val cancellationToken = GitCancellationToken()
      cancellationTokenState.update(CloneFromGitEmptyStateItemRenderDetailClosure3x4x1x1x1x4x3(cancellationToken))
      // remembers the cloned directory name and shows each output line as progress
      val cloneOutput = git.clone(url, fileAddress, AuthHelper(), cancellationToken) { line ->
        val match = cloneRe.find(line)
        if (match != null) {
          // Each matching line overwrites child, so the last match wins; lines that don't match
          // leave it as it was.
          child.set(match.groupValues[1])
        }
        progress.update { line }
      }
      progress.update(CloneFromGitEmptyStateItemRenderDetailClosure3x4x1x1x1x4x4)
      // Both conditions are needed: exit code 0 with no line matching cloneRe goes to the else
      // branch and reports "Clone failed".
      if (cloneOutput.exitStatus.exitCode == 0 && child.get() != null) {
        if (shipHost == null) {
          openInLocalWorkspace(localAddresses = listOf(repoDir),
                               sourceWindow = window,
                               startReason = LocalWorkspaceParams.ShipStartReason.VcsClone)
        }
        else {
          // The workspace is opened through the entity waitForNotNull returns, not through the
          // shipHost field directly.
          val shipHostEntity = waitForNotNull(CloneFromGitEmptyStateItemRenderDetailClosure3x4x1x1x1x4x5(shipHost))
          shipHostEntity.openWorkspace(pluginScope, repoDir, window)
        }
        sourceState.update { it.clear() }
        locationState.update { it.clear() }
        return Unit
      }
      else {
        // Only an Aborted status gets the canceled message; every other case, including a zero
        // exit code with no captured name, passes cloneOutput into the notification.
        return if (cloneOutput.exitStatus is Aborted) {
          change { createGitErrorNotification("Clone was canceled") }
        }
        else {
          change { createGitErrorNotification("Clone failed", cloneOutput) }
        }
      }
    }
    finally {
      // Runs on every exit path: success, directory failure, clone failure and thrown exceptions.
      cancellationTokenState.update(CloneFromGitEmptyStateItemRenderDetailClosure3x4x1x1x1x4x10)
    }
  }
}
