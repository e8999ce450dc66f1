/*
 * Accepts root statuses that are ready for requests: with a null root any root passes, otherwise
 * only that root's status.
 */
package fleet.workspace.debug

import fleet.api.isReadyForRequests
import fleet.common.fs.SharedProjectRootEntity
import fleet.common.fs.SharedProjectRootStatusEntity

class ReadyRootFilter(private val runTaskProjectRoot: SharedProjectRootEntity?) : (SharedProjectRootStatusEntity) -> Boolean {
    override fun invoke(status: SharedProjectRootStatusEntity): Boolean {
        return (runTaskProjectRoot == null || status.root == runTaskProjectRoot) && status.status.isReadyForRequests()
    }
}
