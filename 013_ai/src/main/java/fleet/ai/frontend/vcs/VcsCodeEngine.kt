/*
 * Wires a commit-message generation feature to the gateway client: diffs come from
 * FleetGitDiffProvider, and generation runs through the client's streaming task executor.
 */
package fleet.ai.frontend.vcs

import ai.grazie.api.gateway.client.SuspendableAPIGatewayClient
import ai.grazie.code.features.vcs.VcsGenerateCommitMessageFeature
import fleet.ai.frontend.vcs.providers.FleetGitDiffProvider
import fleet.git.frontend.RepositoryEntity

class VcsCodeEngine(val client: SuspendableAPIGatewayClient) {
  val generateCommitMessage: VcsGenerateCommitMessageFeature<RepositoryEntity, String> = VcsGenerateCommitMessageFeature(
    gitDiffProvider = FleetGitDiffProvider,
    taskExecutor = client.tasksWithStreamData(),
  )
}
