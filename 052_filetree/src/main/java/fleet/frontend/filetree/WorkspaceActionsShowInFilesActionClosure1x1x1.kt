/*
 * Navigates to the workspace tree view, points it at one file address and returns the resulting
 * view entity, or null. It holds the address, the perform scope of the action callback and the
 * window requirement. The window is read from that scope only when the callable is invoked.
 */
package fleet.frontend.filetree

import fleet.api.FileAddress
import fleet.frontend.layout.ShowOpts
import fleet.frontend.layout.WindowEntity
import fleet.frontend.navigation.ViewEntity
import fleet.frontend.navigation.navigate
import fleet.navigation.common.api.ViewLocation
import fleet.navigation.frontend.api.WorkspaceTreeLocation
import fleet.navigation.frontend.api.workspaceTreeViewTypeId
import kotlinx.coroutines.CoroutineScope
import elnovia.model.PerformScope
import elnovia.model.Requirement

internal class WorkspaceActionsShowInFilesActionClosure1x1x1(
    private val fileAddress: FileAddress,
    private val callbackScope: PerformScope,
    private val window: Requirement<WindowEntity>,
) : suspend (CoroutineScope) -> ViewEntity<WorkspaceTreeLocation>? {
    override suspend fun invoke(coroutineScope: CoroutineScope): ViewEntity<WorkspaceTreeLocation>? {
        // The result is whatever navigate returns, so callers must handle null.
        return navigate(
            ViewLocation(
                workspaceTreeViewTypeId,
                WorkspaceTreeLocation.FileAddress(fileAddress)
            ),
            // Shows the workspace tree in the window of the action
            ShowOpts(windowEntity = callbackScope.getValue(window))
        )
    }
}
