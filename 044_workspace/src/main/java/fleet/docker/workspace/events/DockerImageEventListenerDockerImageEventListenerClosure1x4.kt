package fleet.docker.workspace.events

import com.github.dockerjava.api.model.EventActor
import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.add
import fleet.docker.common.DockerEngine
import fleet.docker.common.DockerEntityWithName
import fleet.docker.common.DockerImage

/** Adds an image of the tag's name under [normalizedId] when no image of the engine carries that name yet. */
internal class DockerImageEventListenerDockerImageEventListenerClosure1x4(
  private val actor: EventActor,
  private val dockerEngine: DockerEngine,
  private val normalizedId: String,
) : (ChangeScope) -> Unit {
  override fun invoke(changeScope: ChangeScope): Unit = with(changeScope) {
    actor.attributes?.get("name")?.let { name ->
      val currentNames = dockerEngine.images.mapTo(LinkedHashSet()) { it.name }
      if (!currentNames.contains(name)) {
        dockerEngine.add(DockerEngine.imagesAttr, changeScope.withDefaultPart(2) {
          new(DockerImage) {
            it.set(DockerEntityWithName.idAttr, normalizedId)
            it.set(DockerEntityWithName.nameAttr, name)
          }
        })
      }
    }
  }
}
