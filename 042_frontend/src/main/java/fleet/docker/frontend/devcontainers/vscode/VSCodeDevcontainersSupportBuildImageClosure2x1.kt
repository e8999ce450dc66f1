/*
 * Builds a Docker image for a dev container and returns the image ID. It first writes a temporary
 * Dockerfile through the build context's file service. That file holds either the project's
 * Dockerfile or a FROM line for the configured image, followed by the docker command. It then
 * opens a Docker client, pings it, streams build output through a TTY sink into a progress
 * channel, and waits for the build to produce an image ID.
 */
package fleet.docker.frontend.devcontainers.vscode

import com.github.dockerjava.api.command.BuildImageResultCallback
import com.github.dockerjava.api.model.BuildResponseItem
import com.intellij.docker.agent.progress.TtySink

import fleet.api.ProtocolPath
import fleet.api.createFileThrowing
import fleet.api.getOrThrow
import fleet.api.readFile
import fleet.common.topology.all
import fleet.docker.common.build.Dockerfile
import fleet.docker.common.client.execOnIO
import fleet.docker.common.progress.DockerBuildProgressApi
import fleet.docker.frontend.utils.fixedCreateDockerClient
import fleet.plugins.misc.frontend.devcontainer.DevContainerService

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.Channel

internal class VSCodeDevcontainersSupportBuildImageClosure2x1(
  private val buildContext: BuildContext,
  private val tempDockerfileName: ProtocolPath,
  private val imageTag: String,
  private val listener: DevContainerService.Listener,
) : suspend (CoroutineScope) -> String {
  override suspend fun invoke(scope: CoroutineScope): String {

    // A dockerfile under the build section takes priority over the top-level one; if both are
    // null, the image branch is tried next.
    val dockerfile = buildContext.model.build?.dockerfile ?: buildContext.model.dockerFile

    // The temporary Dockerfile is the project's Dockerfile (or a FROM line for the image) followed by the docker command
    when {
      dockerfile != null -> {
        val fsService = buildContext.fsService

        // The Dockerfile path is resolved against the workdir, so a relative dockerfile value is
        // read from the build directory.
        val dockerfilePath = buildContext.workdir.path.resolveChild(dockerfile)
        val bytesFromBuild = readFile(fsService, dockerfilePath).getOrThrow()
        // The blank line at the start of the template keeps the appended command off the last line
        // of the project's Dockerfile.
        val bytes = """
    
          ${dockerCmd(buildContext.projectPath, buildContext.project.path.joinToString())}
        """.trimIndent().toByteArray()
        fsService.createFileThrowing(tempDockerfileName, bytesFromBuild + bytes)
      }
      buildContext.model.image != null -> {
        val fsService = buildContext.fsService

        val bytes = """
          FROM ${buildContext.model.image}
          ${dockerCmd(buildContext.projectPath, buildContext.project.path.joinToString())}
        """.trimIndent().toByteArray()
        fsService.createFileThrowing(tempDockerfileName, bytes)
      }
      else -> {
        // Throws IllegalStateException when neither a dockerfile nor an image is configured, so no
        // file is written and no build starts.
        error("Any build argument not specified")
      }
    }

    // The image ID produced inside this lambda becomes the closure's result.
    return fixedCreateDockerClient(buildContext.execService, buildContext.sshConnectionSettings) { dockerClient ->
      dockerClient.pingCmd().execOnIO()

      val dockerfileBuild =
        Dockerfile(tempDockerfileName.toNio().toFile(), buildContext.workdir.path.toNio().toFile())

      // Unlimited capacity lets trySend from the TTY callback enqueue output without suspending
      // while the progress entity reads the channel.
      val outputChannel = Channel<String>(Channel.UNLIMITED)

      val tty = TtySink.wrap {
        outputChannel.trySend(it)
      }

      // single() throws unless exactly one build progress API is registered.
      all(DockerBuildProgressApi).single().api.createBuildProgressEntity(outputChannel, "Building image: $imageTag")
      // The build context archive and its input stream both report through the same TTY sink as
      // the build itself.
      val buildCmd = dockerClient.buildImageCmd(dockerfileBuild.buildContextFolderArchive(tty).createInputStream(tty)).apply {
        // Args from the model are applied first, then the flat buildArgs list.
        buildContext.model.build?.args?.forEach { (k, v) ->
          withBuildArg(k, v)
        }
        // windowed(2, 2, partialWindows = true) takes consecutive key/value pairs: for ["A","1","B","2"] it
        // passes A=1, B=2. A lone last element gets an empty value.
        buildContext.buildArgs.windowed(2, 2, partialWindows = true).forEach { values ->
          withBuildArg(values.first(), values.getOrNull(1) ?: "")
        }
        // The base directory and Dockerfile match the ones used to create the archive above.
        withBaseDirectory(buildContext.workdir.path.toNio().toFile())
        withDockerfile(tempDockerfileName.toNio().toFile())
        withTags(setOf(imageTag))
      }

      // The listener hears about the status before exec starts streaming build output.
      listener.onUpdate(DevContainerService.Status.BuildingImage)
      val dockerResponseItemTtyHandler = DockerResponseItemTtyHandler(tty)
      val buildResult = buildCmd.exec(
        object : BuildImageResultCallback() {
          override fun onNext(item: BuildResponseItem) {
            super.onNext(item)
            dockerResponseItemTtyHandler.handleItem(item)
            // The blue message is printed only for the response item that reports a successful
            // build.
            if (item.isBuildSuccessIndicated) {
              tty.coloredTtyPrint(
                "Build complete",
                TtySink.Colors.BLUE
              )
            }
          }
        }
      )
      // awaitImageId blocks until the build callback completes and fails if no image ID was
      // reported.
      val imageId = buildResult.awaitImageId()
      imageId
    }
  }
}
