package fleet.docker.frontend.settings

/**
 * What the search for the docker executable found: its path, or nothing.
 */
internal sealed interface DetectionResult {
  data object None : DetectionResult

  data class Detected(val path: String) : DetectionResult
}
