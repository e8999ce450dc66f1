package fleet.bundles

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** A change to the set of plugins asked for: add a plugin (at a version or any), or forbid it. */
@Serializable
sealed class PluginCommand {
  abstract val pluginName: PluginName

  @Serializable
  @SerialName("add")
  data class Add(override val pluginName: PluginName, val version: PluginVersion? = null) : PluginCommand()

  @Serializable
  @SerialName("remove")
  data class Remove(override val pluginName: PluginName) : PluginCommand()
}

fun PluginCommand.name(): PluginName = pluginName

/** Commands in order; a later one overrides an earlier one for the same plugin. */
@Serializable
data class PluginsConfig(val commands: List<PluginCommand>)

/** What the commands ask for: plugins with their version (null for any), and plugins that must not be installed. */
@Serializable
data class RequestedPluginConfiguration(
  val requestedVersions: Map<PluginName, PluginVersion?>,
  val forbidInstallation: Set<PluginName>,
) {
  companion object {
    val EMPTY: RequestedPluginConfiguration = RequestedPluginConfiguration(emptyMap(), emptySet())
  }
}

/** Applies the commands in order; null when they ask for nothing. */
fun calculateRequestedPlugins(config: PluginsConfig): RequestedPluginConfiguration? {
  if (config.commands.isEmpty()) return null
  val requested = LinkedHashMap<PluginName, PluginVersion?>()
  val forbidden = LinkedHashSet<PluginName>()
  for (command in config.commands) {
    when (command) {
      is PluginCommand.Add -> {
        forbidden.remove(command.pluginName)
        requested[command.pluginName] = command.version
      }
      is PluginCommand.Remove -> {
        requested.remove(command.pluginName)
        forbidden.add(command.pluginName)
      }
    }
  }
  return RequestedPluginConfiguration(requested, forbidden)
}

/** Plugins offered by a repository and the ship versions it has. */
@Serializable
data class PluginSet(val shipVersions: Set<String>, val plugins: Set<PluginDescriptor>)

/** Where plugins are looked up. */
interface PluginRepository {
  /** Every version of [name] the repository has. */
  suspend fun getPluginVersions(name: PluginName): List<PluginDescriptor>
}

fun PluginSet.asPluginRepository(): PluginRepository = object : PluginRepository {
  private val byName = plugins.groupBy { it.name }
  override suspend fun getPluginVersions(name: PluginName): List<PluginDescriptor> = byName[name].orEmpty()
}

/** The plugins to load, each at one version, and the ship version they were chosen for. */
@Serializable
data class ResolvedPluginsConfig(val bundlesToLoad: List<PluginDescriptor>, val shipVersion: PluginVersion? = null)

/** A repository that has the plugins of both; for a version in both, this one's descriptor wins. */
@JvmName("composeWith")
fun PluginRepository.compose(other: PluginRepository): PluginRepository = compose(this, other)

fun compose(first: PluginRepository, other: PluginRepository): PluginRepository = object : PluginRepository {
  override suspend fun getPluginVersions(name: PluginName): List<PluginDescriptor> {
    val mine = first.getPluginVersions(name)
    val versions = mine.map { it.version }.toSet()
    return mine + other.getPluginVersions(name).filter { it.version !in versions }
  }
}
