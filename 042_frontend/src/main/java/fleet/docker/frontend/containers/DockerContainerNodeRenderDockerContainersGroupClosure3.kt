/*
 * Function value that maps a container to its name when rendering the containers group.
 */
package fleet.docker.frontend.containers

import fleet.docker.common.DockerContainer

internal object DockerContainerNodeRenderDockerContainersGroupClosure3 : (DockerContainer) -> String {
  override fun invoke(container: DockerContainer): String = container.name
}
