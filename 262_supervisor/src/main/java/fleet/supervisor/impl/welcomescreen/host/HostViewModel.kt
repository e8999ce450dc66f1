/*
 * Presents one remote host on the welcome screen. Read-only properties derive status, title,
 * failure and the host's recent workspaces from the host entity and from a supervisor entity
 * looked up by key, and they recompute on every read. Connect, disconnect, remove and workspace
 * creation run through saga, which receives the entities each action uses, while the auto-connect
 * toggle is a plain async change. Navigation pushes onto the optional stack, and one Compose state
 * field records which workspace's popup menu is open; both isMenuVisible overloads and
 * setMenuVisible share it.
 */
package fleet.supervisor.impl.welcomescreen.host

import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.focus.FocusRequester

import com.jetbrains.rhizomedb.entity

import fleet.common.topology.Filesystem
import fleet.compose.theme.layout.NavigationStack
import fleet.frontend.layout.WindowEntity
import fleet.frontend.layout.showAlertDialog
import fleet.frontend.workspace.RecentWorkspace
import fleet.kernel.change
import fleet.kernel.plugins.PluginScope
import fleet.kernel.rete.Rete
import fleet.kernel.saga
import fleet.supervisor.api.ShipHostEntity
import fleet.supervisor.api.components.HostStatus
import fleet.supervisor.api.components.WorkspaceRenameViewModel
import fleet.supervisor.api.components.WorkspaceSearchViewModel
import fleet.supervisor.api.components.hostStatus
import fleet.supervisor.impl.ship.ShipHostFailureEntity
import fleet.supervisor.impl.ship.ShipHostSupervisorEntity
import fleet.supervisor.impl.ship.connect
import fleet.supervisor.impl.ship.canEditConnection
import fleet.supervisor.impl.ship.failure
import fleet.supervisor.impl.ship.hasDescription

import elnovia.ElnoviaContext
import elnovia.StateCell
import elnovia.state
import elnovia.ui.core.AlertDialogAction
import elnovia.ui.core.AlertDialogActionType

class HostViewModel(
    val host: ShipHostEntity,
    val searchViewModel: WorkspaceSearchViewModel = WorkspaceSearchViewModel(),
    val renameViewModel: WorkspaceRenameViewModel = WorkspaceRenameViewModel(),
    val navigationStack: NavigationStack<HostNavigationPath>? = null
) {
    val hostStatus: HostStatus
        get() = host.hostStatus

    /**
     * Resolved through the host's supervisorKey on each read. It is null when no supervisor entity
     * has that key, which turns off both connecting and editing.
     */
    val supervisor: ShipHostSupervisorEntity?
        get() = entity(ShipHostSupervisorEntity.Key, host.supervisorKey)

    val canBeConnected: Boolean
        get() = supervisor != null

    val canBeDisconnected: Boolean
        get() = host.connection != null

    /**
     * Comparing with true makes a missing supervisor count as not editable.
     */
    val canBeEdited: Boolean
        get() = supervisor?.canEditConnection == true

    val hasFailureDescription: Boolean
        get() = failure?.hasDescription == true

    val isFailed: Boolean
        get() = host.failure != null

    val isConnected: Boolean
        get() = hostStatus == HostStatus.Connected

    val failure: ShipHostFailureEntity?
        get() = host.failure

    /**
     * Gives an empty string when there is no supervisor, because the return inside the elvis
     * leaves the getter before with is entered. Otherwise it decodes the host params and host id
     * with that supervisor's serializers and formats them, so a supervisor named X yields "X: "
     * followed by the short display name.
     */
    val title: String
        get() { return with(supervisor?.supervisor ?: return "") {
            val connectionParams = host.hostParams.get(hostParamsSerializer)
            val hostId = host.hostId.get(hostIdSerializer)
            "$name: ${shortDisplayName(hostId, connectionParams)}"
        } }

    val hasWorkspaces: Boolean
        get() = workspaces.isNotEmpty()

    val contentFocusRequester = FocusRequester()

    /**
     * Keeps recent workspaces whose remote status points at this host's id and which are not
     * empty, then sorts them by their natural order.
     */
    val workspaces: List<RecentWorkspace>
        get() = host.hostId.let { hostId ->
            RecentWorkspace.all().filter {
                it.remoteStatus?.supervisedShipParams?.hostId == hostId && !it.isEmpty()
            }.sorted()
        }

    val remoteFilesystem: Filesystem?
        get() = host.connection?.shipsHost?.filesystem()

    /**
     * Compose state, so UI that reads menu visibility recomposes when it changes. It holds at most
     * one workspace, so opening one menu closes any other.
     */
    private var workspaceForVisiblePopup by mutableStateOf<RecentWorkspace?>(null)

    fun connect(scope: PluginScope) {
        // Does nothing without a supervisor. The Rete lookup uses !!, so the saga's coroutine
        // context must supply one.
        val supervisor = supervisor ?: return
        saga(scope,
             host, supervisor) {
            connect(host, supervisor, rete = coroutineContext[Rete]!!)
        }
    }

    fun disconnect(scope: PluginScope, windowEntity: WindowEntity) {
        // Throws when the host is not connected, whereas connect and createNewWorkspace just
        // return; check canBeDisconnected before calling.
        val connection = host.connection ?: error("Cannot disconnect already disconnected host")
        saga(scope, connection) {
            HostViewModelDisconnectClosure(windowEntity, connection)(this)
        }
    }

    fun toggleAutoConnect(scope: PluginScope) {
        // The negation reads autoConnect inside the change block, so it flips whatever value is
        // current there.
        scope.changeAsync {
            set(host, ShipHostEntity.autoConnect, !host.autoConnect)
        }
    }

    fun remove(scope: PluginScope, windowEntity: WindowEntity) {
        saga(scope, host, windowEntity) {
            // title is evaluated inside the saga and is empty if the supervisor has vanished by
            // then.
            val message = "Are you sure you want to remove ‘$title’ remote machine? You can’t undo this action."
            val r = showAlertDialog("Remove Remote Machine",
                                    message,
                                    windowEntity,
                                    actions = arrayOf(
                                        AlertDialogAction.Cancel(),
                                        AlertDialogAction.Confirm("Remove", dangerous = true)
                                    )
            )
            // Only Confirm removes the host; Cancel or any other result leaves it untouched.
            if (r.type == AlertDialogActionType.Confirm) {
                change(HostViewModelRemoveClosure1x1(this@HostViewModel))
            }
        }
    }

    fun createNewWorkspace(pluginScope: PluginScope, windowEntity: WindowEntity) {
        val connection = host.connection ?: return
        saga(pluginScope, connection) {
            HostViewModelCreateNewWorkspaceClosure(connection, pluginScope, windowEntity)(this)
        }
    }

    fun navigateToEditConnection() {
        // Pushes only when not already on top, so repeated clicks don't stack duplicates. With a
        // null stack this does nothing.
        if (navigationStack?.current != HostNavigationPath.EditConnection) {
            navigationStack?.push(HostNavigationPath.EditConnection)
        }
    }

    fun navigateToCloneFromGit() {
        if (navigationStack?.current != HostNavigationPath.CloneFromGit) {
            navigationStack?.push(HostNavigationPath.CloneFromGit)
        }
    }

    fun isMenuVisible(workspace: RecentWorkspace): Boolean = workspaceForVisiblePopup == workspace

    fun setMenuVisible(workspace: RecentWorkspace): Unit {
        workspaceForVisiblePopup = workspace
    }

    /**
     * Wraps the popup field as a StateCell. A value of true marks this workspace's menu open. A
     * value of false clears the field, which closes whichever menu is open, even another
     * workspace's.
     */
    @Composable
    fun isMenuVisible(workspace: RecentWorkspace, elnoviaContext: ElnoviaContext): StateCell<Boolean> =
        with(elnoviaContext) {
            state({ isMenuVisible(workspace) }) { update ->
                val isVisible = update(isMenuVisible(workspace))
                if (isVisible) {
                    setMenuVisible(workspace)
                } else {
                    workspaceForVisiblePopup = null
                }
            }
        }
}
