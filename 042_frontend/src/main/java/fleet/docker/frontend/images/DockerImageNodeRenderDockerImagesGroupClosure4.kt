/*
 * Returns the image's name as is, with no formatting or fallback.
 */
package fleet.docker.frontend.images

import fleet.docker.common.DockerImage

internal object DockerImageNodeRenderDockerImagesGroupClosure4 : (DockerImage) -> String {
  override operator fun invoke(image: DockerImage): String {
    return image.name
  }
}
