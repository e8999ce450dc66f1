package fleet.docker.workspace.events

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.remove
import fleet.docker.common.DockerEngine

/** Removes every image of the engine with the short id [normalizedId]. */
internal class DockerImageEventListenerDockerImageEventListenerClosure1x1(
  private val dockerEngine: DockerEngine,
  private val normalizedId: String,
) : (ChangeScope) -> Unit {
  override fun invoke(changeScope: ChangeScope): Unit = with(changeScope) {
    val imagesWithId = dockerEngine.images.filter { it.id == normalizedId }
    for (image in imagesWithId) {
      dockerEngine.remove(DockerEngine.imagesAttr, image)
    }
  }
}
