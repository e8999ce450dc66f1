/*
 * A serializable profile holding a command name, environment variables, arguments, an application
 * URL and a flag.
 */
package fleet.plugins.dotnet.common.api

import kotlinx.serialization.Serializable

@Serializable
data class LaunchSettingsProfile(
  val commandName: String,
  val environmentVariables: Map<String, String>,
  val commandLineArgs: List<String>,
  val applicationUrl: String,
  val externalUrlConfiguration: Boolean,
)
