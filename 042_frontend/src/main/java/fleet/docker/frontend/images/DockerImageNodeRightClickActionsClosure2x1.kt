/*
 * Callback that writes the captured image into a push-image dialog, replacing any image it held
 * before.
 */
package fleet.docker.frontend.images

import fleet.docker.common.DockerImage

internal class DockerImageNodeRightClickActionsClosure2x1(private val image: DockerImage) : (DockerPushImageDialog) -> Unit {
  override operator fun invoke(dialog: DockerPushImageDialog) {
    dialog.image = image
  }
}
