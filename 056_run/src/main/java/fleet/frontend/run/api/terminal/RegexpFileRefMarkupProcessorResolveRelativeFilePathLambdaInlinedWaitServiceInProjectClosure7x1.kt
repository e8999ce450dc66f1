/*
 * Finds the FindService on the host of a workspace root's directory and pairs it with that root's
 * project root tagged with the given label. It yields null if either is absent or the project
 * root's status is not terminal.
 */
package fleet.frontend.run.api.terminal

import fleet.api.ProjectRootStatus
import fleet.api.isTerminal
import fleet.common.FindService
import fleet.common.fs.SharedWorkspaceRootEntity
import fleet.common.fs.Tag
import fleet.common.fs.projectRoots
import fleet.common.fs.service
import fleet.common.fs.status
import fleet.common.topology.provider
import fleet.frontend.util.ServiceInProject

class RegexpFileRefMarkupProcessorResolveRelativeFilePathLambdaInlinedWaitServiceInProjectClosure7x1(
  private val root: SharedWorkspaceRootEntity,
  private val label: String,
) : (() -> ServiceInProject<FindService>?) {
  override fun invoke(): ServiceInProject<FindService>? {
    val projectAddress = root.dirAddress
    // Project roots are identified by the label together with the root's directory address.
    val projectTag = Tag(label, projectAddress)
    val hostId = projectAddress.hostId
    val service = service<FindService>(hostId) ?: return null
    val projectRoot = root.projectRoots.firstOrNull { it.tag == projectTag } ?: return null
    return service.provider.status(projectRoot)?.takeIf { it.isTerminal() }?.let {
      ServiceInProject(service, projectRoot.id)
    }
  }
}
