package fleet.plugins.teamcity.protocol

import kotlinx.serialization.Serializable

/** The attributes of a TeamCity service message (testStarted, testSuiteStarted, ...) as they came from the runner. */
@Serializable
data class TeamCityAttributes(val attributes: Map<String, String>) {
  val locationHint: String? get() = attributes["locationHint"]
  val metainfo: String? get() = attributes["metainfo"]
}
