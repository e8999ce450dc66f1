package fleet.docker.frontend.images

import fleet.frontend.ui.gotoPanel.GotoProviderFactory

/** The id of the goto provider that pulls a Docker image. */
val dockerPullImageFactoryID: GotoProviderFactory.ID
  get() = DockerPullImageFactoryID
