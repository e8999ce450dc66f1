package fleet.docker.workspace.events

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.remove
import fleet.docker.common.DockerEngine
import fleet.docker.common.RawImage

/** Removes the images of the engine whose names no longer stand in [physicalImages]. */
internal class DockerImageEventListenerDockerImageEventListenerClosure1x2(
  private val physicalImages: List<RawImage>,
  private val dockerEngine: DockerEngine,
) : (ChangeScope) -> Unit {
  override fun invoke(changeScope: ChangeScope): Unit = with(changeScope) {
    val imageNamesOnEngine = physicalImages.mapTo(LinkedHashSet()) { it.name }
    val imagesToRemove = dockerEngine.images.filter { !imageNamesOnEngine.contains(it.name) }
    for (image in imagesToRemove) {
      dockerEngine.remove(DockerEngine.imagesAttr, image)
    }
  }
}
