package fleet.ai.frontend.auth.enterprise

import fleet.api.ProtocolPath
import fleet.api.Root
import fleet.api.resolveChild
import fleet.common.topology.Host
import fleet.frontend.localHost
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json

/**
 * The enterprise settings the Toolbox App writes into its settings directory: where the app is and
 * where the machine configuration file lies. Missing keys decode as null.
 */
@Serializable
data class TbeSettings(
  val toolboxAppPath: String? = null,
  val machineConfigPath: String? = null,
)

/** Lenient reader: unknown keys are skipped and absent ones keep their defaults. */
internal fun TbaTokenJson(): Json = Json {
  ignoreUnknownKeys = true
  isLenient = true
  explicitNulls = false
}

internal inline fun <reified T> String.parseTbeJson(): T = json.decodeFromString<T>(this)

/** Null when the text is not a settings object. */
internal fun String.parseTbeSettings(): TbeSettings? = runCatching { parseTbeJson<TbeSettings>() }.getOrNull()

internal fun localHostOrNull(): Host? = localHost()

/**
 * The Toolbox App settings directory under the given user home, or null without a home.
 * Windows keeps it under the local application data, macOS under Application Support, others
 * under the XDG data directory.
 */
internal fun toolboxSettingsDirectory(userHome: ProtocolPath?): ProtocolPath? = when {
  userHome == null -> null
  userHome.root is Root.Windows -> userHome.resolveChild("AppData/Local/JetBrains/Toolbox")
  System.getProperty("os.name").orEmpty().startsWith("Mac", ignoreCase = true) ->
    userHome.resolveChild("Library/Application Support/JetBrains/Toolbox")
  else -> userHome.resolveChild(".local/share/JetBrains/Toolbox")
}

/** Asks the Toolbox App at this path for a token. */
internal suspend fun String.getAuthToken(): TbaTokenResult = getAuthToken(this)

/** The bytes as UTF-8 text. */
internal fun ByteArray.readText(): String = decodeToString()
