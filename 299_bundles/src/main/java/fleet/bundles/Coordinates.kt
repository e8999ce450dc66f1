package fleet.bundles

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import java.nio.file.Path

/** Where a file of a plugin can be had: a URL with the SHA-256 of its content, or a local file. */
@Serializable
sealed class Coordinates {
  @Serializable
  @SerialName("remote")
  data class Remote(val url: String, val hash: String) : Coordinates()

  @Serializable
  @SerialName("local")
  data class Local(val path: String, val hash: String? = null) : Coordinates()
}

/** Finds the local file of coordinates, fetching it first where needed. */
fun interface CoordinatesResolution {
  suspend fun resolve(coordinates: Coordinates): Path
}
