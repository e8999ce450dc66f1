package fleet.mercury.protocol.compose

import kotlinx.serialization.Serializable

/**
 * How far the project build behind a preview is.
 */
@Serializable
enum class ProjectBuildStatus {
  NotReady,
  NeedsBuild,
  Building,
  OutOfDate,
  Ready,
}
