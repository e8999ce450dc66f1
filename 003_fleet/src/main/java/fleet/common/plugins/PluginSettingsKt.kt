/*
 * Declares the settings keys for plugins, plugin repositories and code-canvas options, and turns
 * the queried plugin and repository settings into flows of plugin repositories and plugin configs.
 * The repository flow converts each configured descriptor to a PluginRepository and composes them
 * onto a default repository. The config flow prepends bundled plugins, read from a JSON plugin-set
 * file, and an optional custom plugin to the commands found in settings. Both flows emit the value
 * of each match of a reactive query. Functions that read the bundled file or build a marketplace
 * client need DockPaths or HttpClientApi in the coroutine context.
 */
package fleet.common.plugins

import fleet.api.Os
import fleet.bundles.PluginCommand
import fleet.bundles.PluginName
import fleet.bundles.PluginRepository
import fleet.bundles.PluginSet
import fleet.bundles.PluginVersion
import fleet.bundles.PluginsConfig
import fleet.bundles.asPluginRepository
import fleet.bundles.compose
import fleet.codecache.marketPlaceRepository
import fleet.common.settings.SettingsKey
import fleet.common.settings.SettingsLocation
import fleet.common.settings.queryAllSettingsKey
import fleet.dock.api.DockPaths
import fleet.dock.connectors.DockPathKeys
import fleet.kernel.plugins.PluginLoading
import fleet.kernel.rete.matchesFlow
import fleet.kernel.rete.query
import fleet.net.HttpClientApi
import fleet.preferences.fleetProperty
import fleet.schema.common.schemaForType
import fleet.util.EnumSet
import fleet.util.logging.KLogger
import fleet.util.logging.KLoggers
import fleet.util.serialization.defaultJson
import java.nio.file.Files
import java.nio.file.NoSuchFileException
import java.nio.file.Path
import java.util.concurrent.CancellationException
import kotlin.coroutines.coroutineContext
import kotlin.reflect.typeOf
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.runInterruptible
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.json.decodeFromStream

/**
 * Host used by pluginsRepositories when no repository is configured and the marketplace fallback
 * is requested.
 */
private const val DEFAULT_HOST: String = "https://plugins.jetbrains.com"

private val logger: KLogger = KLoggers.logger(PluginRepositoryDescriptor::class)

// key, default, serializer, sensitive, allowed OSes (all), allowed locations, schema
val PluginsToInstallKey: SettingsKey<List<PluginCommand>> = SettingsKey(
  "plugins",
  lazyOf(emptyList()),
  ListSerializer(PluginCommand.serializer()),
  false,
  EnumSet((1UL shl Os.entries.size) - 1UL, Os.entries),
  EnumSet((1UL shl SettingsLocation.LOCAL.ordinal) or (1UL shl SettingsLocation.HOST.ordinal) or (1UL shl SettingsLocation.PROJECT.ordinal), SettingsLocation.entries),
  lazy { schemaForType(typeOf<List<PluginCommand>>(), emptyList<PluginCommand>()) },
)

/**
 * The OS mask (1 shl n) - 1 sets the low n bits, so every Os entry is allowed; with three entries
 * that is 8 - 1 = 0b111. The location mask ORs the LOCAL, HOST and PROJECT bits, so this key may
 * be set at any of those three.
 */
val PluginsRepositoriesKey: SettingsKey<List<PluginRepositoryDescriptor>> = SettingsKey(
  "plugins.repositories",
  lazyOf(emptyList()),
  ListSerializer(PluginRepositoryDescriptor.serializer()),
  false,
  EnumSet((1UL shl Os.entries.size) - 1UL, Os.entries),
  EnumSet((1UL shl SettingsLocation.LOCAL.ordinal) or (1UL shl SettingsLocation.HOST.ordinal) or (1UL shl SettingsLocation.PROJECT.ordinal), SettingsLocation.entries),
  lazy { schemaForType(typeOf<List<PluginRepositoryDescriptor>>(), emptyList<PluginRepositoryDescriptor>()) },
)

/**
 * Only the LOCAL location bit is set, so this flag, defaulting to false, is accepted only from
 * local settings.
 */
val CodeCanvasEnabledKey: SettingsKey<Boolean> = SettingsKey(
  "codeCanvas.enabled",
  lazyOf(false),
  Boolean.serializer(),
  false,
  EnumSet((1UL shl Os.entries.size) - 1UL, Os.entries),
  EnumSet(1UL shl SettingsLocation.LOCAL.ordinal, SettingsLocation.entries),
  lazy { schemaForType(typeOf<Boolean>(), false) },
)

val CodeCanvasUrlKey: SettingsKey<String> = SettingsKey(
  "codeCanvas.url",
  lazyOf(""),
  String.serializer(),
  false,
  EnumSet((1UL shl Os.entries.size) - 1UL, Os.entries),
  EnumSet(1UL shl SettingsLocation.LOCAL.ordinal, SettingsLocation.entries),
  lazy { schemaForType(typeOf<String>(), "") },
)

/**
 * Converts [PluginRepositoryDescriptor] to [PluginRepository].
 * Returns null when a local repository's plugin set can't be read.
 */
internal suspend fun PluginRepositoryDescriptor.toPluginRepository(defaultRepository: PluginRepository): PluginRepository? {
  return when (this) {
    is PluginRepositoryDescriptor.LocalRepository -> pluginSetFromPath(Path.of(path))?.asPluginRepository()
    is PluginRepositoryDescriptor.Marketplace -> {
      // Throws IllegalStateException when the coroutine context carries no HttpClientApi.
      val client = coroutineContext[HttpClientApi]?.httpClient()
        ?: error("must have an HttpClientApi in coroutine context")
      marketPlaceRepository(client, host, defaultRepository)
    }
  }
}

fun repositoriesFlowFromSettings(provideMarketplaceRepository: Boolean, defaultRepository: PluginRepository): Flow<PluginRepository> {
  // Descriptors whose conversion yields null are dropped. The rest are folded left onto
  // defaultRepository, so [A, B] gives default.compose(A).compose(B), and an empty list gives
  // defaultRepository alone.
  return query { pluginsRepositories(provideMarketplaceRepository) }.matchesFlow()
    .map { it.value }
    .map { descriptors ->
      descriptors.mapNotNull { it.toPluginRepository(defaultRepository) }.fold(defaultRepository) { x, y -> x.compose(y) }
    }
}

fun pluginsConfigsFlowFromSettings(): Flow<PluginsConfig> {
  return flow {
    val bundledConf = bundledPluginsConfig()
    val customPluginName = fleetProperty("fleet.custom.plugin.name")
    val customPluginVersion = fleetProperty("fleet.custom.plugin.version")
    // The custom plugin is added only when both properties are present; if either is missing,
    // nothing is added.
    val customPlugin = if (customPluginName != null && customPluginVersion != null) {
      if (logger.isInfoEnabled) {
        logger.info("Adding a custom plugin: $customPluginName, $customPluginVersion")
      }
      listOf(
        PluginCommand.Add(PluginName(customPluginName), PluginVersion.fromString(customPluginVersion))
      )
    }
    else emptyList()
    // Bundled and custom commands are computed once per collection, before the query. Every later
    // emission prepends them to the flattened commands from all settings locations.
    val defaultCommands = bundledConf.commands + customPlugin
    val queryConf = query { PluginsConfig(defaultCommands + PluginsToInstallKey.queryAllSettingsKey().flatten()) }
      .matchesFlow()
      .map { it.value }
    emitAll(queryConf)
  }
}

suspend fun bundledPluginsConfig(): PluginsConfig {
  val dockPaths = coroutineContext[DockPaths]
  // Fails with IllegalArgumentException if DockPaths is absent or the path key resolves to null. A
  // missing or unreadable file fails the same way below.
  val bundlesFilePath: Path = dockPaths?.getPath(DockPathKeys.defaultBundlesDescriptorsPath)
                              ?: throw IllegalArgumentException("bundled bundles file is not found")
  val bundledBundles = pluginSetFromPath(bundlesFilePath)
                       ?: throw IllegalArgumentException("couldn't read bundles.json from $bundlesFilePath")
  // Bundled plugins are added by name only, with no version.
  val bundledCommands = bundledBundles.plugins.map { PluginCommand.Add(it.name) }
  return PluginsConfig(bundledCommands)
}

fun pluginsRepositories(provideMarketplaceRepository: Boolean): List<PluginRepositoryDescriptor> {
  val repositories = PluginsRepositoriesKey.queryAllSettingsKey().flatten()
  // Configured repositories replace the marketplace rather than being added to it. The default
  // host is used only when none are configured.
  return if (repositories.isNotEmpty()) {
    repositories
  }
  else if (provideMarketplaceRepository) {
    // fall back to the marketplace only when no repositories are configured
    listOf(PluginRepositoryDescriptor.Marketplace(DEFAULT_HOST))
  }
  else {
    // no repositories configured: empty list
    repositories
  }
}

/**
 * Emits a single config built only from the given names and never consults settings.
 */
fun loadOnly(pluginNames: List<PluginName>): Flow<PluginsConfig> {
  return flowOf(PluginsConfig(pluginNames.map { PluginCommand.Add(it) }))
}

suspend fun pluginSetFromPath(path: Path): PluginSet? {
  // runInterruptible runs the blocking file read so that coroutine cancellation can interrupt the
  // thread.
  return runInterruptible {
    try {
      Files.newInputStream(path).use { defaultJson.decodeFromStream(PluginSet.serializer(), it) }
    }
    catch (e: NoSuchFileException) {
      null
    }
    catch (e: CancellationException) {
      throw e
    }
    catch (e: Throwable) {
      // Any other failure, such as malformed JSON, is logged and yields null, which callers treat
      // as an unreadable plugin set.
      PluginLoading.logger.warn(e, "couldn't read resolved plugins config from $path")
      null
    }
  }
}
