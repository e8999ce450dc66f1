package fleet.docker.frontend.containers

import com.jetbrains.rhizomedb.ChangeScope

import fleet.docker.common.DockerContainer

/**
 * Change that marks the fsd as requested for the given container
 */
internal class DockerContainerNodeRightClickActionsClosure1x8x1(
  private val container: DockerContainer,
) : (ChangeScope) -> Unit {
  /**
   * Sets fsdRequestedAttr to true on the container; applying it again leaves the value unchanged.
   */
  override fun invoke(changeScope: ChangeScope) {
    changeScope.set(container, DockerContainer.fsdRequestedAttr, true)
  }
}
