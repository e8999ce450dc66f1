// Stands in for the team-tools API's dev environment states as shown to the user (circlet.rd.api).
package circlet.rd.api

/** The state of a dev environment as shown to the user, with its [presentationName]. */
enum class DevEnvironmentDisplayState(val presentationName: String) {
  Starting("Starting"),
  Active("Running"),
  Stopping("Stopping"),
  Stopped("Stopped"),
  Failed("Failed"),
  Deleted("Deleted"),
}
