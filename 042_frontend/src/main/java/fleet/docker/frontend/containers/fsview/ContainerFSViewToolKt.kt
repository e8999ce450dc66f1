/*
 * Registers a view type that opens a file browser for one Docker container and draws that
 * container's filesystem as a tree. Opening a location looks up the container by uid inside a
 * `change` transaction and creates a `ContainerFSViewTool` entity bound to it. The view's renderer
 * then maps the container's fsd host id to an `FsService`. `fsTree` wraps that service in a
 * workspace tree root, builds a tree model with fetch and navigate callbacks, and hands it to
 * `fileTreeView`. If the host id or the service is missing, the view shows a text message instead
 * of the tree.
 */
package fleet.docker.frontend.containers.fsview

import androidx.compose.runtime.Composable

import com.jetbrains.rhizomedb.entity

import fleet.common.FsService
import fleet.common.fs.service
import fleet.common.settings.querySettingsKey
import fleet.common.topology.servingHostId
import fleet.compose.theme.components.UiText
import fleet.docker.common.DockerContainer
import fleet.frontend.LocalPluginScope
import fleet.frontend.filetree.FileWorkspaceItemKey
import fleet.frontend.filetree.FilesTreeOptions
import fleet.frontend.filetree.FsServiceWorkspaceTreeItem
import fleet.frontend.filetree.WorkspaceTreeCellHighlighting
import fleet.frontend.filetree.WorkspaceTreeSettingsKeys
import fleet.frontend.filetree.expandCommand
import fleet.frontend.filetree.fileTreeView
import fleet.frontend.filetree.fsentry.internal.FSEntry
import fleet.frontend.filetree.fsentry.internal.FetchRequest
import fleet.frontend.filetree.treeItem
import fleet.frontend.icons.IconKeys
import fleet.frontend.layout.SharedLayoutId
import fleet.frontend.layout.ToolPosition
import fleet.frontend.navigation.setupToolClosingPolicy
import fleet.frontend.navigation.viewType
import fleet.kernel.byUidOrNull
import fleet.kernel.change
import fleet.kernel.plugins.ContributionScope
import fleet.navigation.common.api.ViewTypeId

import elnovia.ElnoviaContext
import elnovia.model.Propagate
import elnovia.ui.components.list.SpeedSearchOptions
import elnovia.ui.components.tree.TreeViewOptions
import elnovia.ui.components.tree.treeModel

val ContainerFsViewTypeId: ViewTypeId<ContainerFsViewLocation> = containerFsViewTypeId

/**
 * Caps how many confirmed items one navigate action opens. For example, confirming 25 files opens
 * only the first 10.
 */
private const val ItemsToNavigateLimit = 10

fun ContributionScope.registerContainerFSView() {
  viewType(ContainerFsViewTypeId, ContainerFsViewLocation.serializer()) {
    displayName = "Files @container"
    icon = IconKeys.Plugins.Docker.folderRemote
    defaultPosition = ToolPosition.LeftPanel
    navigateAcrossTabGroups = true
    Open { location ->
      val tool = change {
        // If the uid no longer resolves to a container, the change block yields null, `Open`
        // returns null, and no view is created.
        val container: DockerContainer? = location.containerUid.byUidOrNull()
        if (container != null) {
          new(ContainerFSViewTool) {
            it[ContainerFSViewTool.containerAttr] = container
          }
        }
        else null
      }
      if (tool != null) View(tool) {
        // `class.toString()` is constant, so every view of this tool shares one layout id,
        // whichever container it shows.
        sharedLayoutId = SharedLayoutId(ContainerFSViewTool::class.toString())
        persistentLocation { null }
        setupToolClosingPolicy()
        header {
          displayName = "Files @${tool.container.name}"
          icon = IconKeys.Plugins.Docker.folderRemote
        }
        Renderer {
          // The host id is read from the container entity on each render, so the view follows
          // changes to it.
          val hostId = tool.container.fsdHostId
          when (hostId) {
            null -> {
              UiText("No host id")
            }
            else -> {
              // A null service shows "FSD not started" rather than an empty tree.
              val fsService: FsService? = service(hostId)
              when (fsService) {
                null -> {
                  UiText("FSD not started")
                }
                else -> {
                  fsTree(fsService, tool)
                }
              }
            }
          }
        }
      }
      else null
    }
  }
}

@Composable
internal fun ElnoviaContext.fsTree(service: FsService, toolEntity: ContainerFSViewTool) {
  // The root is tied to the host that serves the service and to the tool entity, so tree items
  // belong to this container's filesystem.
  val root = FsServiceWorkspaceTreeItem(service.servingHostId,
                                        ContainerWorkspaceTreeRoot(toolEntity, false, FetchRequest.FETCH_SINGLE_LEVEL,
                                                                   false, false, null, true,
                                                                   WorkspaceTreeCellHighlighting.FILE_ATTRIBUTES))
  val filesTreeOptions = FilesTreeOptions(true, false, false)
  val treeRoot = root.treeItem(LocalPluginScope.current, true, filesTreeOptions, true)
  // Single-click navigation is on only when the folder toggle setting equals `singleClick`; any
  // other value turns it off.
  val singleClick = querySettingsKey(WorkspaceTreeSettingsKeys.toggleFolderMode) == WorkspaceTreeSettingsKeys.ClickMode.singleClick
  val treeView = treeModel(rootItem = treeRoot,
                           config = TreeViewOptions(speedSearchOptions = SpeedSearchOptions.Default(),
                                                    singleClickNavigation = singleClick),
                           fetchCommand = { treePath ->
                             // Expand down to the file entry the path points at, if it resolves to one
                             val fsEntry = (treePath.key as? FileWorkspaceItemKey)?.let { entity(it.fsEntryEid) as? FSEntry }
                             if (fsEntry != null) {
                               // `expandCommand` may return null, for example when the entry can't
                               // be expanded. The original path is then returned, so the fetch
                               // always yields a path.
                               treeRoot.expandCommand(fsEntry) ?: treePath
                             } else treePath
                           },
                           navigateAction = { confirmedItems ->
                             confirmedItems.take(ItemsToNavigateLimit).forEach {
                               // Items are confirmed in selection order with the current action
                               // context. `Propagate.STOP` then keeps the event from reaching
                               // other handlers.
                               it.item.confirm(actionContext)
                             }
                             Propagate.STOP
                           })
  // The same `filesTreeOptions` instance given to `treeItem` is passed here, so the tree items and
  // the view use the same options.
  fileTreeView(treeView = treeView,
               toolEntity = toolEntity,
               filesTreeOptions = filesTreeOptions)
}
