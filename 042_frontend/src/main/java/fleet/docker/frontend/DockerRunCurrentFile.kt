/*
 * Offers run tasks for the Dockerfile or compose file open in the editor. A Dockerfile yields a
 * run task that depends on a build task, so the image is built and tagged before it runs. A
 * compose file yields one up task. Documents without a file entity yield no task.
 */
package fleet.docker.frontend

import fleet.api.FileAddress
import fleet.api.name
import fleet.api.parent
import fleet.api.workspace.document.MediaType
import fleet.common.document.documentFileEntity
import fleet.common.fs.findProjectRoots
import fleet.common.fs.isSingleFile
import fleet.docker.protocol.DockerBuildRunTask
import fleet.docker.protocol.DockerComposeUpTask
import fleet.docker.protocol.DockerRunRunTask
import fleet.frontend.run.api.adhocRunTaskProvider
import fleet.kernel.plugins.ContributionScope
import fleet.protocol.run.RunTask
import kotlinx.serialization.json.Json

fun ContributionScope.dockerRunCurrentFile() {
  adhocRunTaskProvider(MediaType("text", "dockerfile")) { document, _ ->
    val fileEntity = document.documentFileEntity ?: return@adhocRunTaskProvider null
    val dockerfile = fileEntity.fileAddress.name

    // A file named exactly Dockerfile is tagged with its folder's name, so app/Dockerfile gives
    // app. Any other name, such as dev.Dockerfile, is used as is. Dockerfile is also kept as is
    // when it has no parent.
    val imageId = if (dockerfile == "Dockerfile") {
      parent(fileEntity.fileAddress)?.name ?: dockerfile
    } else dockerfile

    // Prefers the first project root that is not a single file, then the file's parent, and
    // finally FileAddress.INVALID.
    val cwd = findProjectRoots(document)
      .filter { !it.isSingleFile }
      .firstOrNull()?.fileAddress
      ?: parent(fileEntity.fileAddress)
      ?: FileAddress.INVALID

    // Tagging with imageId lets the run task below refer to the built image by the same name.
    val dockerBuildTask = RunTask(
      name = "Build $dockerfile",
      type = DockerBuildRunTask.TYPE,
      cwd = cwd,
      data = Json.encodeToJsonElement(
        DockerBuildRunTask.serializer(),
        DockerBuildRunTask(
          context = fileEntity.fileAddress.path.joinToString(),
          flags = "-t $imageId",
        )
      )
    )

    // This is the lambda's result. Through dependsOn, the build task runs first.
    RunTask(
      name = dockerfile,
      type = DockerRunRunTask.TYPE,
      data = Json.encodeToJsonElement(
        DockerRunRunTask.serializer(),
        DockerRunRunTask(
          image = imageId
        )
      ),
      cwd = cwd,
      dependsOn = listOf(dockerBuildTask)
      )
  }
  // Compose files (text/docker-compose+yaml, as the workspace's matchers give them) get an "up" task that lists only this file.
  adhocRunTaskProvider(MediaType("text", "docker-compose", "yaml")) { document, _ ->
    val fileEntity = document.documentFileEntity ?: return@adhocRunTaskProvider null

    // The working directory is resolved the same way as for Dockerfiles.
    val cwd = findProjectRoots(document)
      .filter { !it.isSingleFile }
      .firstOrNull()?.fileAddress
      ?: parent(fileEntity.fileAddress)
      ?: FileAddress.INVALID

    val filename = fileEntity.fileAddress.name

    RunTask(
      name = filename,
      type = DockerComposeUpTask.TYPE,
      cwd = cwd,
      data = Json.encodeToJsonElement(
        DockerComposeUpTask.serializer(),
        DockerComposeUpTask(
          files = listOf(fileEntity.fileAddress.path.joinToString())
        )
      )
    )
  }
}
