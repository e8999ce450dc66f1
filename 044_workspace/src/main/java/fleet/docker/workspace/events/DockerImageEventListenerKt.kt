/*
 * Builds a listener that keeps a Docker engine's stored image entities in step with Docker image
 * events. For pull and untag, it re-reads the raw image list through the host's executor and
 * reconciles it with the stored images. For delete and tag, it uses only the event's own id and
 * name. Each mutation runs inside a change block.
 */
package fleet.docker.workspace.events

import com.github.dockerjava.api.model.Event
import com.github.dockerjava.api.model.EventType
import com.jetbrains.rhizomedb.add
import com.jetbrains.rhizomedb.remove
import fleet.api.onFailure
import fleet.common.topology.Host
import fleet.docker.common.DockerEngine
import fleet.docker.common.DockerEntityWithName
import fleet.docker.common.DockerImage
import fleet.docker.common.dockerRawImagesList
import fleet.docker.common.getDockerExecutor
import fleet.kernel.change

@Suppress("unused")
fun dockerImageEventListener(dockerEngine: DockerEngine, host: Host): DockerEventListener {
  return object : DockerEventListener {
    override suspend fun onEvent(event: Event) {
      val actor = event.actor
      val id = actor?.id
      val executor = host.getDockerExecutor()
      if (event.type == EventType.IMAGE && id != null) {
        // short image id: the first 12 characters of the digest
        val normalizedId = id.removePrefix("sha256:").substring(0, 12)
        when (event.action) {
          "pull" -> {
            // If the image list can't be read, onEvent returns here, so no change block runs and
            // the stored images stay as they were.
            val physicalImages = dockerRawImagesList(executor).onFailure { return }
            change {
              // Only raw images whose id is not yet stored are added, so pulling an image that is
              // already known adds nothing.
              val oldImageIds = dockerEngine.images.map { it.id }.toSet()
              val newImages = physicalImages
                .filter { !oldImageIds.contains(it.id) }
                .map { image ->
                  withDefaultPart(2) {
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

          "delete" -> {
            change {
              // Matching is against the 12-character short id, so "sha256:abcdef0123456789"
              // becomes "abcdef012345". Every stored image with that id is removed.
              val imagesWithId = dockerEngine.images.filter { it.id == normalizedId }
              for (image in imagesWithId) {
                dockerEngine.remove(DockerEngine.imagesAttr, image)
              }
            }
          }

          "untag" -> {
            val physicalImages = dockerRawImagesList(executor).onFailure { return }
            change {
              val imageNamesOnEngine = physicalImages.mapTo(LinkedHashSet()) { it.name }
              // Only names are compared here, so a stored image is dropped once no raw image
              // carries its name.
              val imagesToRemove = dockerEngine.images.filter { !imageNamesOnEngine.contains(it.name) }
              for (image in imagesToRemove) {
                dockerEngine.remove(DockerEngine.imagesAttr, image)
              }
            }
          }

          "tag" -> {
            change {
              // A tag event without a "name" attribute changes nothing. A name that is already
              // stored is not added again.
              actor.attributes?.get("name")?.let { name ->
                val currentNames = dockerEngine.images.mapTo(LinkedHashSet()) { it.name }
                if (!currentNames.contains(name)) {
                  dockerEngine.add(DockerEngine.imagesAttr, withDefaultPart(2) {
                    new(DockerImage) {
                      it.set(DockerEntityWithName.idAttr, normalizedId)
                      it.set(DockerEntityWithName.nameAttr, name)
                    }
                  })
                }
              }
            }
          }
        }
      }
    }
  }
}
