/*
 * Defines a single setting for the Docker executable, defaulting to the bare command name so it
 * resolves from the search path.
 */
package fleet.docker.common

import fleet.common.settings.SettingsKey
import fleet.common.settings.SettingsLocation
import fleet.protocol.run.RunAbsoluteExecutablePathKind
import fleet.schema.common.ValueSchema
import fleet.util.enumSetOf
import kotlinx.serialization.builtins.serializer

/**
 * Key to store a custom Docker executable path on a target
 */
object DockerSettingsKeys {
  /**
   * Kept only at the HOST location; the schema, typed as an absolute executable path, is built
   * lazily on first use.
   */
  val dockerExecutable: SettingsKey<String> = SettingsKey(
    key = "docker.executable.path",
    defaultValue = "docker",
    kSerializer = String.serializer(),
    locations = enumSetOf(SettingsLocation.HOST),
    schema = lazy { ValueSchema(String::class, RunAbsoluteExecutablePathKind) },
  )
}
