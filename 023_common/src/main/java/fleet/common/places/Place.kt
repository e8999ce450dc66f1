package fleet.common.places

import kotlinx.serialization.Serializable

/**
 * Where a found place leads: a location in a file, or a location that a provider resolves when the
 * user goes there.
 */
@Serializable
sealed class Place {
  @Serializable
  data class FileDescriptor(val fileDescriptor: fleet.api.FileDescriptor) : Place()

  @Serializable
  data class LazyLocation(val lazyLocation: fleet.api.LazyLocation) : Place()
}
