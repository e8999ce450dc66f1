/*
 * Builds the containers branch of the Docker tree for one engine: a group node over the engine's
 * containers, and a tree item per container. Each item shows a status icon, the container name
 * highlighted against the tree filter, and, while running, clickable port links. Each item also
 * gets a right-click menu and inline control buttons chosen from the container's current status.
 * The actions call the engine's docker executor or its exec service, and state-changing executor
 * calls are wrapped in actionWithProgressStatus.
 */
package fleet.docker.frontend.containers

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.jetbrains.rhizomedb.entityOnNonUniqueAttribute
import com.jetbrains.rhizomedb.lookupOne

import fleet.api.RpcResult
import fleet.api.andThen
import fleet.api.mapError
import fleet.compose.theme.components.ItemCellColors
import fleet.compose.theme.components.UiText
import fleet.compose.theme.components.buildStringWithMatcher
import fleet.compose.theme.components.withTooltip
import fleet.compose.theme.keys.TextStyleKeys
import fleet.compose.theme.layout.outset
import fleet.compose.theme.text.ElnoviaParagraphStyle
import fleet.docker.common.DockerContainer
import fleet.docker.common.DockerContainerStatus.PAUSED
import fleet.docker.common.DockerContainerStatus.STOPPED
import fleet.docker.common.DockerEngine
import fleet.docker.common.dockerExecutor
import fleet.docker.common.inspectContainer
import fleet.docker.common.isRunning
import fleet.docker.common.killContainer
import fleet.docker.common.pauseContainer
import fleet.docker.common.removeContainer
import fleet.docker.common.restartContainer
import fleet.docker.frontend.DockerViewEntity
import fleet.docker.frontend.containers.fsview.containerFsViewTypeId
import fleet.docker.frontend.containers.fsview.ContainerFsViewLocation
import fleet.docker.frontend.utils.DockerActionIds
import fleet.docker.frontend.utils.DockerMenuItem
import fleet.docker.frontend.utils.DockerNodeControlAction
import fleet.docker.frontend.utils.InspectAction
import fleet.docker.frontend.utils.asDockerError
import fleet.docker.frontend.utils.asDockerNode
import fleet.docker.frontend.utils.containerDeleteAction
import fleet.docker.frontend.utils.renderDockerNodesGroup
import fleet.docker.frontend.utils.runDockerProcess
import fleet.docker.frontend.utils.disposeOnFinish
import fleet.frontend.FeatureFlags
import fleet.frontend.LocalPluginScope
import fleet.frontend.isApplicationHost
import fleet.frontend.icons.IconKeys
import fleet.frontend.layout.ShowOpts
import fleet.frontend.layout.lastFocusedWindow
import fleet.frontend.navigation.navigate
import fleet.kernel.deprecatedUid
import fleet.kernel.change
import fleet.kernel.plugins.PluginScope
import fleet.kernel.saga

import elnovia.ElnoviaContext
import elnovia.StateCell
import elnovia.scope
import elnovia.model.components.TreeState
import elnovia.ui.components.tree.TreeItem
import elnovia.ui.components.tree.TreeItemOpts
import elnovia.ui.core.LocalWindow
import elnovia.ui.loop.LocalWindowManager
import elnovia.ui.text.Link

/**
 * Identifies the containers group within the Docker view; it is passed as the group key below.
 */
const val DOCKER_CONTAINERS_ROOT_KEY: String = "docker.containers.root"

@Composable
fun ElnoviaContext.renderDockerContainersGroup(
    view: DockerViewEntity, engine: DockerEngine
) {
    // The entities are read through the engine::containers reference. How each one becomes a node
    // and the order of the nodes come from the two closure objects passed as map and sortedBy.
    renderDockerNodesGroup(
        key = DOCKER_CONTAINERS_ROOT_KEY,
        view = view,
        name = "Containers",
        entities = engine::containers,
        map = DockerContainerNodeRenderDockerContainersGroupClosure2,
        sortedBy = DockerContainerNodeRenderDockerContainersGroupClosure3
    )
}

/**
 * The owning engine is found through the non-unique containers attribute.
 */
internal fun dockerContainerNode(
    container: DockerContainer,
    treeState: StateCell<TreeState>
): TreeItem<DockerContainer> {
    // The engine is resolved once, from the engine entity whose containers attribute holds this
    // container, and is captured by all three lambdas below. requireNotNull throws
    // IllegalArgumentException if no engine references the container.
    val dockerEngine = requireNotNull(DockerEngine.containersAttr.entityOnNonUniqueAttribute(container))
    // The menu, the controls and the text are handed over as lambdas rather than built here, so
    // each reads the container when it is invoked.
    return container.asDockerNode(
        treeState = treeState,
        rightClickActions = {
            rightClickActions(container, dockerEngine)
        },
        controls = {
            containerControlActions(container, dockerEngine)
        },
        text = { _, opts, colors ->
            renderInfo(opts, colors, container, dockerEngine)
        }
    )
}

@Composable
private fun ElnoviaContext.renderInfo(
    opts: TreeItemOpts,
    colors: ItemCellColors,
    container: DockerContainer,
    engine: DockerEngine,
) {
    Row(modifier = Modifier.outset(2.dp)) {
        // The status info supplies the tooltip text; the icon content is drawn by the closure,
        // which is given the info and the item colors.
        val info = container.status.info
        withTooltip(info.tooltip, content = DockerContainerNodeRenderInfoClosure1x1(info, colors))
        Spacer(modifier = Modifier.width(4.dp))

        // Text that matches the tree's filter matcher is highlighted; the rest uses the item's
        // normal text color.
        val containerName = buildStringWithMatcher(
            text = container.name,
            matcher = opts.matcher,
            nonMatched = colors.text
        )
        UiText(
            text = containerName,
            style = TextStyleKeys.defaultMultiline,
            paragraphStyle = ElnoviaParagraphStyle.multiline,
        )
        // Only running containers show ports; paused and stopped ones show just the icon and the
        // name.
        if (container.isRunning) {
            renderPorts(container, engine)
        }
    }
}

@Composable
private fun ElnoviaContext.renderPorts(
    container: DockerContainer,
    engine: DockerEngine,
) {
    Spacer(modifier = Modifier.width(4.dp))
    for (port in container.ports) {
        // Each port's link and spacer are grouped in a scope keyed by the port value.
        scope(port) {
            withTooltip(tooltipText = "Open in browser") {
                // Composition locals are read here, inside composable code, and captured by the
                // click action, which runs outside composition.
                val windowManager = LocalWindowManager.current
                val pluginScope = LocalPluginScope.current
                Link(
                    text = ":$port",
                    action = DockerContainerNodeRenderPortsClosure1x1x1(pluginScope, container, engine, port, windowManager)
                )
            }
            Spacer(modifier = Modifier.width(4.dp))
        }
    }
}

@Composable
private fun ElnoviaContext.rightClickActions(
    container: DockerContainer, engine: DockerEngine
): List<DockerMenuItem> = buildList {
    // The executor and plugin scope are fetched once and shared by every action in the menu.
    val dockerExecutor = engine.dockerExecutor
    val pluginScope = LocalPluginScope.current

    // Paused containers get Unpause and stopped ones get Start; any other status adds neither
    // item.
    if (container.status == PAUSED) {
        add(DockerMenuItem.Action(
            id = DockerActionIds.Unpause.id, title = "Unpause", iconKey = IconKeys.run
        ) {
            container.unpause(engine)
        })
    } else if (container.status == STOPPED) {
        add(DockerMenuItem.Action(
            id = DockerActionIds.Start.id, title = "Start", iconKey = IconKeys.run
        ) {
            container.start(engine)
        })
    }

    // Logs are opened only after a successful restart, because andThen skips showLogs when
    // restartContainer fails.
    if (container.isRunning) {
        add(DockerMenuItem.Action(
            id = DockerActionIds.Restart.id, title = "Restart", iconKey = IconKeys.reload,
            entity = container,
        ) {
            container.actionWithProgressStatus {
                dockerExecutor.restartContainer(container.id).andThen {
                    container.showLogs(engine.execService)
                }
            }
        })
    }

    if (container.isRunning) {
        add(DockerMenuItem.Action(
            id = DockerActionIds.Pause.id, title = "Pause", iconKey = IconKeys.pause,
            entity = container
        ) {
            container.actionWithProgressStatus {
                dockerExecutor.pauseContainer(container.id)
            }
        })
    }

    // Inspect is added for every status, as are View Logs and Delete.
    add(InspectAction(container.name) {
        dockerExecutor.inspectContainer(container.id)
    })

    add(DockerMenuItem.Separator)

    add(DockerMenuItem.Action(
        id = DockerActionIds.ViewLogs.id, title = "View Logs",
        entity = container
    ) {
        container.showLogs(engine.execService)
    })

    if (container.isRunning) {
        add(DockerMenuItem.Action(
            id = DockerActionIds.Attach.id, title = "Attach",
            entity = container
        ) {
            // Runs docker attach with the container id through the engine's exec service. Failures
            // are mapped to Docker errors, and the process is disposed of once it finishes.
            runDockerProcess(
                title = "Attach: ${container.name}",
                execService = engine.execService,
                args = listOf("attach", container.id)
            ).mapError { it.asDockerError() }.disposeOnFinish()
        })
    }

    add(DockerMenuItem.Separator)

    if (container.isRunning) {
        // Injection is offered only when the exec service is served by the application host
        // itself.
        if (engine.execService.servingHost.hostId.isApplicationHost()) {
            addInjectFleetIntoContainer(container, engine, pluginScope)
        }
        if (FeatureFlags.dockerFsViewEnabled) {
            // The target window is resolved while the menu is built, from the current window id,
            // falling back to the last focused window. The FS view then opens there.
            val window = LocalWindow.current.windowId.lookupOne(DockerContainerNodeRightClickActionsWindowClosure1x1)
                ?: lastFocusedWindow()
            add(DockerMenuItem.Action(
                id = DockerActionIds.InspectFS.id, title = "Open FS View",
                iconKey = IconKeys.Plugins.Docker.folderRemote, entity = container
            ) {
                // A change transaction runs with the container before navigation. The view
                // location is built from the container's uid.
                change(DockerContainerNodeRightClickActionsClosure1x8x1(container))
                navigate(containerFsViewTypeId, ContainerFsViewLocation(container.deprecatedUid()), ShowOpts(window = window))
                // The action reports success as soon as navigation is requested.
                RpcResult.success(null)
            })
        }
    }

    add(DockerMenuItem.Separator)

    // Stop is carried out by killContainer on the executor.
    if (container.isRunning) {
        add(DockerMenuItem.Action(
            id = DockerActionIds.Stop.id, title = "Stop", iconKey = IconKeys.stop,
            entity = container
        ) {
            container.actionWithProgressStatus {
                dockerExecutor.killContainer(container.id)
            }
        })
    }

    // Removal goes through the executor with progress status, using the confirmation-style action
    // built by containerDeleteAction.
    add(containerDeleteAction(containerName = container.name) {
        container.actionWithProgressStatus {
            dockerExecutor.removeContainer(container.id)
        }
    })
}

private fun MutableList<DockerMenuItem>.addInjectFleetIntoContainer(
    container: DockerContainer,
    engine: DockerEngine,
    pluginScope: PluginScope
) {
    add(DockerMenuItem.Action(
        id = DockerActionIds.InjectFleet.id, title = "Inject Fleet into Container",
        entity = container
    ) {
        // The injection runs as a saga in the plugin scope. The action returns success right away
        // without waiting for the saga to finish.
        pluginScope.saga(body = DockerContainerNodeAddInjectFleetIntoContainerClosure1x1(container))
        RpcResult.success(Unit)
    })
}

private fun containerControlActions(
    container: DockerContainer,
    engine: DockerEngine
) = buildList<DockerNodeControlAction<*>> {
    // when takes the first matching branch, so at most one control is added. A running container
    // gets only Terminal, a paused one Unpause, a stopped one Start, and any other status gets
    // nothing. Only the Terminal control is tied to the container entity through withEntity.
    when {
        container.isRunning -> {
            add(DockerNodeControlAction(
                icon = IconKeys.terminal, tooltip = "Open Terminal", withEntity = container
            ) {
                // Runs docker exec -it on the container with a shell script. If /bin/bash exists
                // it runs bash, and a non-zero exit from bash is turned into exit 0, so sh is not
                // started afterwards. If bash is absent, the test fails and /bin/sh runs.
                runDockerProcess(
                    title = "Terminal: ${container.name}",
                    execService = engine.execService,
                    args = listOf(
                        "exec", "-it", container.id, "/bin/sh", "-c",
                        /** Fall back to /bin/sh if /bin/bash can't be found */
                        "[ -e /bin/bash ] && (/bin/bash || exit 0) || /bin/sh"
                    )
                ).mapError { it.asDockerError() }.disposeOnFinish()
            })
        }
        // Unpause and Start reuse the same container extensions as the right-click menu, so the
        // menu and the controls behave alike.
        container.status == PAUSED -> {
            add(DockerNodeControlAction(
                icon = IconKeys.run, tooltip = "Unpause"
            ) {
                container.unpause(engine)
            })
        }
        container.status == STOPPED -> {
            add(DockerNodeControlAction(
                icon = IconKeys.run, tooltip = "Start"
            ) {
                container.start(engine)
            })
        }
    }
}
