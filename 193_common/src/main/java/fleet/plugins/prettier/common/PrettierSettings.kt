/*
 * Declares three project-level settings keys for Prettier: a three-state mode defaulting to
 * Disabled, a glob choosing which files apply, and a path to a specific binary that defaults to
 * empty. None of the keys support contexts. The glob and path keys each get a schema, built
 * lazily, whose checkValue returns null to accept a value or an UnexpectedValue message to reject
 * it.
 */
package fleet.plugins.prettier.common

import fleet.common.currentWorkspace
import fleet.common.settings.SettingsKey
import fleet.common.settings.SettingsLocation
import fleet.common.topology.Filesystem
import fleet.common.topology.parseToFileAddress
import fleet.schema.common.ValueSchema
import fleet.util.enumSetOf
import kotlinx.serialization.Serializable
import kotlinx.serialization.builtins.serializer
import java.nio.file.FileSystems

object PrettierSettings {

    @Serializable
    enum class Mode {
        Disabled,
        Auto,
        Enabled
    }

    val modeSetting: SettingsKey<Mode> = SettingsKey(
        key = "prettier.mode",
        defaultValue = Mode.Disabled,
        kSerializer = Mode.serializer(),
        supportContexts = false,
        locations = enumSetOf(SettingsLocation.PROJECT)
    )

    private const val DEFAULT_GLOB_VALUE = "{**/*,*}.{js,ts,jsx,tsx}"

    val globSetting: SettingsKey<String> = SettingsKey(
        key = "prettier.applicableFilesGlob",
        defaultValue = DEFAULT_GLOB_VALUE,
        kSerializer = String.serializer(),
        supportContexts = false,
        locations = enumSetOf(SettingsLocation.PROJECT),
        schema = lazy { GlobSchema(DEFAULT_GLOB_VALUE) },
    )

    val scpecificBinarySetting: SettingsKey<String> = SettingsKey(
        key = "prettier.specificBinary",
        defaultValue = "",
        kSerializer = String.serializer(),
        supportContexts = false,
        locations = enumSetOf(SettingsLocation.PROJECT),
        schema = lazy { SpecificPathSchema("") },
    )

    private class GlobSchema(private val defaultGlob: String) : ValueSchema<String>(String::class, {
        defaultValue = defaultGlob
    }) {
        override fun checkValue(value: String): ValueSchema.UnexpectedValue? = try {
            // Compiling the matcher is the whole check; a malformed pattern such as an unclosed
            // "{" throws IllegalArgumentException.
            FileSystems.getDefault().getPathMatcher("glob:${value}")
            null
        } catch (e: IllegalArgumentException) {
            ValueSchema.UnexpectedValue("Invalid pattern; default value is $defaultGlob")
        }
    }

    /**
     * Validates the path against the filesystem of the current workspace host, if there is one.
     * */
    private class SpecificPathSchema(private val defaultPath: String) : ValueSchema<String>(String::class, {
        defaultValue = defaultPath
    }) {
        override fun checkValue(value: String): ValueSchema.UnexpectedValue? {
            // fs stays null when there is no current workspace or it has no host id.
            val fs = currentWorkspace()?.workspaceHostId?.let { Filesystem.lookup(it) }
            // Comparing with false lets a null filesystem or null result pass; only an explicit
            // failed parse is rejected.
            return if (fs?.parseToFileAddress(value)?.isSuccess == false) {
                ValueSchema.UnexpectedValue("Incorrect path for Workspace")
            }
            else null
        }
    }
}
