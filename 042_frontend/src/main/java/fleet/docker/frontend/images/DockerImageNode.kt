/*
 * Builds the tree entries for Docker images in the frontend and the actions attached to them.
 * dockerImageNode wraps one image as a tree item with a right-click menu and a Run control, both
 * bound to the engine that lists the image. runImageAndShowContainerLogs starts a container, waits
 * for it to show up in the engine's containers, selects it in the tree and opens its logs.
 * renderDockerImagesGroup draws the "Images" group from an engine's image list.
 */
package fleet.docker.frontend.images

import androidx.compose.runtime.Composable

import com.jetbrains.rhizomedb.entities

import fleet.api.RpcResult
import fleet.api.andThen
import fleet.api.map
import fleet.common.withProgress
import fleet.docker.common.DockerEngine
import fleet.docker.common.DockerImage
import fleet.docker.common.dockerExecutor
import fleet.docker.common.runningOnHost
import fleet.docker.common.runImage
import fleet.docker.common.inspectImage
import fleet.docker.common.deleteImage
import fleet.docker.frontend.DockerViewEntity
import fleet.docker.frontend.components.DialogWithPromise
import fleet.docker.frontend.containers.showLogs
import fleet.docker.frontend.utils.DockerActionIds
import fleet.docker.frontend.utils.DockerMenuItem
import fleet.docker.frontend.utils.DockerNodeControlAction
import fleet.docker.frontend.utils.asDockerNode
import fleet.docker.frontend.utils.renderDockerNodesGroup
import fleet.docker.frontend.utils.InspectAction
import fleet.docker.frontend.utils.imageDeleteAction
import fleet.docker.protocol.DockerError
import fleet.frontend.LocalPluginScope
import fleet.frontend.icons.IconKeys
import fleet.kernel.waitForNotNull

import elnovia.ElnoviaContext
import elnovia.StateCell
import elnovia.model.components.TreePath
import elnovia.model.components.TreeState
import elnovia.model.components.select
import elnovia.ui.components.tree.TreeItem

internal fun dockerImageNode(image: DockerImage, treeState: StateCell<TreeState>): TreeItem<DockerImage> {
  // first() throws NoSuchElementException when no engine references this image through imagesAttr,
  // so every image passed here must belong to an engine.
  val engine = DockerEngine.imagesAttr.entities(image).first()
  return image.asDockerNode(
    treeState = treeState,
    rightClickActions = { rightClickActions(treeState, image, engine) },
    controls = {
      listOf(
        DockerNodeControlAction(
          icon = IconKeys.run,
          tooltip = "Run",
          action = DockerImageNodeDockerImageNodeClosure2x1(engine, treeState, image),
        )
      )
    },
  )
}

/**
 * The container id returned by runImage is passed into the andThen block. waitForNotNull is then
 * given a lookup of that id in this engine's containers. The path built under
 * "docker.containers.root" selects the new container in the tree before its logs are shown. The
 * final map {} discards the showLogs value so the result type is Unit.
 */
internal suspend fun DockerEngine.runImageAndShowContainerLogs(
  treeState: StateCell<TreeState>,
  id: String,
  vararg args: String,
): RpcResult<Unit, DockerError> =
  runningOnHost.dockerExecutor.runImage(id, args.toList()).andThen { containerId ->
    waitForNotNull { containers.firstOrNull { it.id == containerId } }
      .also { container ->
        // select the started container under the containers root
        treeState.update { state -> state.select(TreePath(container, TreePath("docker.containers.root", null))) }
      }
      .showLogs(runningOnHost)
      .map {}
  }

/**
 * Inspect calls use image.id, while delete passes image.name.
 */
@Composable
private fun ElnoviaContext.rightClickActions(
  treeState: StateCell<TreeState>,
  image: DockerImage,
  engine: DockerEngine,
): List<DockerMenuItem> {
  // The executor and LocalPluginScope.current are read here during composition, because a
  // CompositionLocal cannot be read inside the later onClick lambdas, which only capture these
  // values.
  val dockerExecutor = engine.dockerExecutor
  val dialogScope = LocalPluginScope.current
  // A null dialog result becomes RpcResult.success(Unit), so nothing is run or pushed. For custom
  // options, the text is split on single spaces and blank pieces are dropped. For example, "-p
  // 8080:80  --rm" becomes the three arguments -p, 8080:80 and --rm. The push progress title uses
  // the name returned by the push dialog.
  return listOf(
    DockerMenuItem.Action(
      id = DockerActionIds.RunWithCustomOptions.id,
      presentation = "Run With Custom Options",
      icon = IconKeys.run,
      onClick = {
        DialogWithPromise.show(DockerRunWithCustomOptionsDialog::class, dialogScope)?.let { options ->
          engine.runImageAndShowContainerLogs(treeState, image.id, *options.split(" ").filter { it.isNotBlank() }.map { it.trim() }.toTypedArray())
        } ?: RpcResult.success(Unit)
      }
    ),
    DockerMenuItem.Separator,
    DockerMenuItem.Action(
      id = DockerActionIds.Push.id,
      presentation = "Push",
      onClick = {
        DialogWithPromise.show(DockerPushImageDialog::class, dialogScope, input = DockerImageNodeRightClickActionsClosure2x1(image))?.let { name ->
          withProgress(title = "Pushing $name…", body = DockerImageNodeRightClickActionsClosure2x2x1(dockerExecutor, image, name))
        } ?: RpcResult.success(Unit)
      }
    ),
    InspectAction(image.name) { dockerExecutor.inspectImage(image.id) },
    DockerMenuItem.Separator,
    imageDeleteAction(image.name) { dockerExecutor.deleteImage(image.name) }
  )
}

/**
 * Group key for the images root. Container selection builds its TreePath from a similar string
 * literal, "docker.containers.root".
 */
const val DOCKER_IMAGES_ROOT_KEY = "docker.images.root"

/**
 * engine::images is passed as a function reference, so renderDockerNodesGroup decides when to read
 * the list. Mapping, per-node controls and sort order come from separate objects.
 */
@Composable
fun ElnoviaContext.renderDockerImagesGroup(view: DockerViewEntity, engine: DockerEngine): Unit =
  renderDockerNodesGroup(
    key = DOCKER_IMAGES_ROOT_KEY,
    view = view,
    name = "Images",
    entities = engine::images,
    map = DockerImageNodeRenderDockerImagesGroupClosure2,
    renderControls = DockerImageNodeRenderDockerImagesGroupClosure3,
    sortedBy = DockerImageNodeRenderDockerImagesGroupClosure4
  )
