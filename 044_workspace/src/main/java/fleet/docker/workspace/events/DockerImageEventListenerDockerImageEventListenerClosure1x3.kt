package fleet.docker.workspace.events

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.add
import fleet.docker.common.DockerEngine
import fleet.docker.common.DockerEntityWithName
import fleet.docker.common.DockerImage
import fleet.docker.common.RawImage

/** Adds to the engine the images of [physicalImages] whose ids it does not hold yet. */
internal class DockerImageEventListenerDockerImageEventListenerClosure1x3(
  private val dockerEngine: DockerEngine,
  private val physicalImages: List<RawImage>,
) : (ChangeScope) -> Unit {
  override fun invoke(changeScope: ChangeScope): Unit = with(changeScope) {
    val oldImageIds = dockerEngine.images.map { it.id }.toSet()
    val newImages = physicalImages
      .filter { !oldImageIds.contains(it.id) }
      .map { image ->
        changeScope.withDefaultPart(2) {
          new(DockerImage) {
            it.set(DockerEntityWithName.idAttr, image.id)
            it.set(DockerEntityWithName.nameAttr, image.name)
          }
        }
      }
    newImages.forEach {
      dockerEngine.add(DockerEngine.imagesAttr, it)
    }
  }
}
