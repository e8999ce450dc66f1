package fleet.common.places

import kotlinx.serialization.Serializable

/**
 * Where a search for places looks: everywhere, in all the project (libraries included), or in the project's own files.
 */
@Serializable
enum class PlacesFindScope {
  Everything,
  AllProject,
  ProjectFiles,
}
