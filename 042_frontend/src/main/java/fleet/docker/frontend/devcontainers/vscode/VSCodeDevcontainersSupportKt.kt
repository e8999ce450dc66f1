package fleet.docker.frontend.devcontainers.vscode

import com.github.dockerjava.api.model.Bind
import com.github.dockerjava.api.model.HostConfig
import com.github.dockerjava.api.model.Volume
import fleet.api.FileAddress
import fleet.api.Os
import fleet.api.ProtocolPath
import fleet.api.WorkspaceId
import fleet.api.getOrThrow
import fleet.api.readFile
import fleet.common.ExecService
import fleet.common.fs.fsService
import fleet.common.fs.service
import fleet.dock.api.ShipHandle
import fleet.dock.api.ShipScope
import fleet.docker.common.client.execOnIO
import fleet.docker.common.getDockerExecutor
import fleet.docker.frontend.connector.OpenDockerContainerRequest
import fleet.docker.frontend.connector.launchWorkspace
import fleet.docker.frontend.ssh.SshConnectionSettings
import fleet.docker.frontend.ssh.SshExecutor
import fleet.docker.frontend.utils.fixedCreateDockerClient
import fleet.plugins.misc.frontend.devcontainer.DevContainerContext
import fleet.plugins.misc.frontend.devcontainer.DevContainerService
import fleet.util.UID
import fleet.util.async.catching
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.Json
import fleet.docker.frontend.connector.ShutdownAction as ContainerShutdownAction

/** Label that marks images and containers made from a devcontainer file, with the project folder as value. */
internal const val DEVCONTAINER_FOLDER_LABEL = "devcontainer.local_folder"

// devcontainer.json allows comments and trailing commas
private val devcontainerFormat = Json {
  ignoreUnknownKeys = true
  isLenient = true
  allowComments = true
  allowTrailingComma = true
}

/** Reads and parses a devcontainer.json file. */
internal suspend fun readModel(file: FileAddress): Result<VSCodeModel> = catching {
  val fs = fsService(file) ?: error("No file system for ${file.hostId}")
  val bytes = readFile(fs, file.path).getOrThrow()
  devcontainerFormat.decodeFromString(VSCodeModel.serializer(), String(bytes, Charsets.UTF_8))
}

/** Collects the services, folders and arguments of one dev container build on the host of [workspaceHostFolder]. */
internal fun DevContainerContext.createContext(
  workspaceHostFolder: FileAddress,
  sshConnectionSettings: SshConnectionSettings? = null,
  uploadUnpublishBuild: Boolean = false,
  devContainerModel: VSCodeModel,
): BuildContext {
  val fs = fsService(workspaceHostFolder) ?: error("No file system for ${workspaceHostFolder.hostId}")
  val exec = service<ExecService>(workspaceHostFolder.hostId) ?: error("No process service for ${workspaceHostFolder.hostId}")
  return BuildContext(
    fsService = fs,
    execService = exec,
    executor = getDockerExecutor(exec),
    sshExecutor = sshConnectionSettings?.let { SshExecutor(exec, it, scope, null) },
    pluginScope = scope,
    workdir = workspaceHostFolder,
    project = projectDir,
    model = devContainerModel,
    projectPath = containerPath,
    sshConnectionSettings = sshConnectionSettings,
    uploadUnpublishBuild = uploadUnpublishBuild,
    buildArgs = dockerBuildArgs,
    runArgs = dockerRunArgs,
    runCmd = dockerRunCmd,
  )
}

/**
 * The Dockerfile lines appended to the image: a label naming the project folder on the host and the
 * project's folder in the container as working directory.
 */
internal fun dockerCmd(projectPath: DevContainerContext.ContainerPath, project: String): String =
  "LABEL $DEVCONTAINER_FOLDER_LABEL=\"$project\"\nWORKDIR ${projectPath.value}"

/** Builds the image tagged [imageTag] and returns its id; the temporary Dockerfile is deleted in every case. */
internal suspend fun buildImage(
  devContainerContext: BuildContext,
  imageTag: String,
  listener: DevContainerService.Listener,
): Result<String> = catching {
  val tempDockerfile = devContainerContext.workdir.path.resolveChild("Dockerfile.${UID.random()}")
  try {
    coroutineScope(VSCodeDevcontainersSupportBuildImageClosure2x1(devContainerContext, tempDockerfile, imageTag, listener))
  }
  finally {
    withContext(NonCancellable) {
      catching(VSCodeDevcontainersSupportBuildImageClosure2x2x1(devContainerContext, tempDockerfile))
    }
  }
}

/**
 * Starts the container named or identified by [id] when it exists; otherwise creates one from the
 * image [id] and starts it. A Volume project path mounts the project folder, a Copy one copies it
 * into the container. Returns the container id.
 */
internal suspend fun runContainer(
  devContainerContext: BuildContext,
  listener: DevContainerService.Listener,
  id: String,
): String = fixedCreateDockerClient(devContainerContext.execService, devContainerContext.sshConnectionSettings) { client ->
  listener.onUpdate(DevContainerService.Status.StartingContainer(id))
  val existing = client.listContainersCmd().withShowAll(true).execOnIO()
    .firstOrNull { it.id == id || it.names.orEmpty().any { name -> name.removePrefix("/") == id } }
  if (existing != null) {
    if (existing.state != "running") client.startContainerCmd(existing.id).execOnIO()
    return@fixedCreateDockerClient existing.id
  }

  val model = devContainerContext.model
  val projectFolder = devContainerContext.project.path.joinToString()
  val containerFolder = devContainerContext.projectPath.value
  val hostConfig = HostConfig.newHostConfig().withPrivileged(model.privileged == true)
  if (devContainerContext.projectPath is DevContainerContext.ContainerPath.Volume) {
    hostConfig.withBinds(Bind(projectFolder, Volume(containerFolder)))
  }
  // Without a command of its own the container is kept alive, as the devcontainer format asks by default
  val cmd = devContainerContext.runCmd.ifEmpty {
    if (model.overrideCommand != false) listOf("/bin/sh", "-c", "while sleep 1000; do :; done") else emptyList()
  }
  val create = client.createContainerCmd(id)
    .withHostConfig(hostConfig)
    .withLabels(mapOf(DEVCONTAINER_FOLDER_LABEL to projectFolder))
    .withEnv(model.containerEnv.orEmpty().map { (k, v) -> "$k=$v" })
    .withTty(true)
    .withStdinOpen(true)
  if (cmd.isNotEmpty()) create.withCmd(cmd)
  model.containerUser?.let { create.withUser(it) }
  val containerId = create.exec().id
  client.startContainerCmd(containerId).execOnIO()
  if (devContainerContext.projectPath is DevContainerContext.ContainerPath.Copy) {
    client.copyArchiveToContainerCmd(containerId)
      .withHostResource(projectFolder)
      .withRemotePath(containerFolder)
      .withDirChildrenOnly(true)
      .execOnIO()
  }
  containerId
}

/** Opens a workspace in the running container [containerId]; the ship scope comes from the caller's context. */
internal suspend fun launchFleet(
  devContainerContext: BuildContext,
  containerId: String,
  listener: DevContainerService.Listener,
): Deferred<ShipHandle> {
  listener.onUpdate(DevContainerService.Status.ShippingFleet)
  val model = devContainerContext.model
  // The devcontainer format stops the container when the window closes unless told otherwise
  val shutdownAction = if (model.shutdownAction == ShutdownAction.none) ContainerShutdownAction.NONE else ContainerShutdownAction.STOP
  val request = OpenDockerContainerRequest(
    containerId,
    shutdownAction,
    model.forwardPorts.orEmpty().mapNotNull { it.substringAfterLast(':').toIntOrNull() },
    devContainerContext.sshConnectionSettings,
    WorkspaceId(UID.random()),
    ProtocolPath.of(devContainerContext.projectPath.value, Os.Linux),
  )
  val shipScope = currentCoroutineContext()[ShipScope] ?: error("A workspace can be launched only from a ship scope")
  return request.launchWorkspace(shipScope)
}
