/*
 * Function value that maps a window entity to its id, which may be null.
 */
package fleet.docker.frontend.containers

import fleet.frontend.layout.WindowEntity

internal object DockerContainerNodeRightClickActionsWindowClosure1x1 : (WindowEntity) -> Long? {
  override fun invoke(window: WindowEntity): Long? = window.id
}
