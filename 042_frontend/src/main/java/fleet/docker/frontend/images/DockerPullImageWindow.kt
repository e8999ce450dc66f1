/*
 * Holds the goto provider factory ID for pulling Docker images.
 */
package fleet.docker.frontend.images

import fleet.frontend.ui.gotoPanel.GotoProviderFactory

val DockerPullImageFactoryID = GotoProviderFactory.ID("pull-docker-image")
