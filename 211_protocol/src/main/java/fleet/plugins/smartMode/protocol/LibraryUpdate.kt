/*
 * Serializable change to a set of external libraries: either a whole library to put, or an id to
 * remove.
 */
package fleet.plugins.smartMode.protocol

import fleet.api.ExternalLibraryId
import kotlinx.serialization.Serializable

@Serializable
sealed interface LibraryUpdate {
  @Serializable
  data class Put(val library: ExternalLibrary) : LibraryUpdate {
    /**
     * Read from the wrapped library, so both Put and Remove expose an id.
     */
    val id: ExternalLibraryId
      get() = library.id
  }

  @Serializable
  data class Remove(val id: ExternalLibraryId) : LibraryUpdate
}
