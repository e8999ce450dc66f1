package fleet.dock.metadata

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json

/** What the dock build tells about itself: the version of the dock API that ships must require. */
@Serializable
data class DockMetadata(val apiVersion: String) {
  companion object {
    /** The API version of this dock build, used when the distribution carries no metadata file. */
    const val CURRENT_API_VERSION: String = "1"

    const val FILE_NAME: String = "dock-metadata.json"

    private val json = Json { ignoreUnknownKeys = true }

    fun parse(text: String): DockMetadata = json.decodeFromString(serializer(), text)
  }
}
