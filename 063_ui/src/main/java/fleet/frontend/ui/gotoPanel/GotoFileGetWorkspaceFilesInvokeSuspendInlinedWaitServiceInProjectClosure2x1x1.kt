/*
 * Finds the find service on the root's host and pairs it with the id of the project root whose tag
 * matches. It yields null when the service is absent, no root matches, or the root's status is
 * missing or not terminal.
 */
package fleet.frontend.ui.gotoPanel

import fleet.api.isTerminal
import fleet.common.FindService
import fleet.common.fs.SharedWorkspaceRootEntity
import fleet.common.fs.Tag
import fleet.common.fs.getProjectRoots
import fleet.common.fs.status
import fleet.common.fs.service
import fleet.frontend.util.ServiceInProject

class GotoFileGetWorkspaceFilesInvokeSuspendInlinedWaitServiceInProjectClosure2x1x1(private val root: SharedWorkspaceRootEntity,
                                                                                    private val label: String) : () -> ServiceInProject<FindService>? {

  // Yields the service only once the matching project root has reached a terminal status.
  override fun invoke(): ServiceInProject<FindService>? {
    val dirAddress = root.dirAddress
    // The tag combines the label with the root's directory address, and the first project root
    // with an equal tag is taken.
    val tag = Tag(label, dirAddress)
    return service<FindService>(dirAddress.hostId)?.let { service ->
      getProjectRoots(root).find { it.tag == tag }?.also { vfsRoot ->
        service.provider.status(vfsRoot)?.takeIf { it.isTerminal }?.let {
          // This return leaves invoke directly with the result, skipping the null below.
          return ServiceInProject(service, vfsRoot.id)
        }
      }
      // Reached when a service exists but no matching root has a terminal status.
      null
    }
  }
}
