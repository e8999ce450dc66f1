/*
 * Registers a bottom-panel view type that renders a Docker build entity's output, plus a worker
 * that navigates to that view for each such entity. The location holds only the entity id, and
 * Open resolves it back to the entity. DockerBuildProgressViewTypeId ties the registration and the
 * navigation together.
 */
package fleet.docker.frontend.progress

import com.jetbrains.rhizomedb.entity
import fleet.docker.common.progress.DockerBuildProgressApi
import fleet.frontend.icons.IconKeys
import fleet.frontend.layout.ShowOpts
import fleet.frontend.layout.ToolPosition
import fleet.frontend.layout.lastFocusedWindow
import fleet.frontend.navigation.navigate
import fleet.frontend.navigation.viewType
import fleet.frontend.run.impl.terminal.view.outputView
import fleet.kernel.launchOnEachEntity
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.worker
import fleet.navigation.common.api.ViewTypeId

/**
 * Shared by viewType and navigate, so the worker's navigation reaches the Open handler below.
 */
internal val DockerBuildProgressViewTypeId: ViewTypeId<DockerProgressLocation> = ViewTypeId("docker-progress")

fun ContributionScope.dockerBuildProgress() {
  viewType(DockerBuildProgressViewTypeId, DockerProgressLocation.serializer()) {
    defaultPosition = ToolPosition.BottomPanel
    displayName = "Docker Build Progress"
    icon = IconKeys.docker
    Open { location ->
      val dockerEntityWithOutput = entity(DockerBuildProgressApi.DockerEntityWithOutput.idAttr, location.dockerProgressId) ?: return@Open null
      View(dockerEntityWithOutput) {
        persistentLocation { null }
        header {
          displayName = dockerEntityWithOutput.title
        }
        Renderer {
          outputView(dockerEntityWithOutput)
        }
      }
    }
  }

  // Opens a progress view for every build output entity that appears
  worker {
    launchOnEachEntity(DockerBuildProgressApi.DockerEntityWithOutput) { dockerEntityWithOutput ->
      navigate(DockerBuildProgressViewTypeId, DockerProgressLocation(dockerEntityWithOutput.id), ShowOpts(targetWindow = lastFocusedWindow()))
    }
  }
}
