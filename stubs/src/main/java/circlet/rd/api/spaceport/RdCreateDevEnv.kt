// Stands in for the team-tools API's request to create a dev environment (circlet.rd.api.spaceport).
package circlet.rd.api.spaceport

/** What a new dev environment is made from. */
sealed interface RdCreateDevEnv {
  /** A dev environment made from the dev configuration [devConfigurationId], named [name] (the server names it when null). */
  data class DevConfBased(
    val devConfigurationId: String,
    val name: String?,
    val instanceTypeName: String?,
    val warmupExecutionId: String? = null,
  ) : RdCreateDevEnv
}
