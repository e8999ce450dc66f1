/*
 * Launches a publishing job as a child of this scope, then runs the supervised local workspace
 * inside that job's use block and returns its result.
 */
package fleet.workspace

import fleet.common.plugins.PluginConfigResolutionMode
import fleet.util.async.use
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal suspend fun <T> CoroutineScope.withPublishingJob(
  pluginsMode: PluginConfigResolutionMode,
  provideMarketplaceRepository: Boolean,
  body: suspend CoroutineScope.(LocalWorkspace) -> T,
  realAddress: RealAddress,
): T {
  // The launched block gets only the plugin mode and the marketplace flag.
  val publishingJob =
    launch(block = WithWorkspaceServerWithWorkspaceServerClosure3x1x1x1x2x2x2x1x2x1x1x1(pluginsMode,
                                                                                       provideMarketplaceRepository))
  // The body and the address go on untouched to withSupervisedLocalWorkspace.
  return publishingJob.use {
    withSupervisedLocalWorkspace(
      body=body,
      realAddress=realAddress
    )
  }
}
