package fleet.plugins.intellij.workspace

import fleet.api.FileAddress
import fleet.api.HostId
import fleet.common.fs.ConfiguratorId
import fleet.common.fs.excludedSettings
import fleet.common.settings.SettingsFileLocation
import fleet.common.settings.SharedSettingsFile
import fleet.common.ship.postInstallHook
import fleet.dock.connectors.PostInstallationType
import fleet.kernel.change
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.Plugin
import fleet.kernel.plugins.PluginScope
import fleet.kernel.plugins.worker
import fleet.plugins.smartMode.workspace.BackendController
import fleet.plugins.smartMode.workspace.backendController
import fleet.plugins.smartMode.workspace.createProjectRootSettingsWorker
import fleet.plugins.smartMode.workspace.scheduleRestart
import fleet.util.logging.KLogger
import fleet.util.logging.KLoggers
import fleet.util.serialization.defaultJson
import fleet.util.serialization.lenientDecodeOrNull
import kotlinx.coroutines.async
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.encodeToJsonElement

class IntellijWorkspacePlugin : Plugin<Unit> {

  companion object : Plugin.Key<Unit> {
    /**
     * Value in megabytes, as the name states.
     */
    const val BASELINE_MEMORY_MB: Int = 850
    internal val logger: KLogger = KLoggers.logger(IntellijWorkspacePlugin::class)
  }

  override val key: Plugin.Key<Unit> = Companion

  override fun ContributionScope.load(pluginScope: PluginScope) {
    createProjectRootSettingsWorker(
      "intellij",
      setOf(excludedSettings.key),
      ConfiguratorId("ProjectApi"),
      { json: JsonElement, _: String, settingsFile: SharedSettingsFile ->
        val location = settingsFile.location
        // Only project-level settings files give a base path, so every other location maps to an
        // empty address list.
        when (location) {
          // relative paths from project settings are resolved against the settings file location
          is SettingsFileLocation.Project -> {
            // A value that is not a list of strings decodes to null, so the whole lambda yields
            // null instead of an empty list; empty entries are dropped before resolving.
            json.lenientDecodeOrNull(ListSerializer(String.serializer()))
              ?.filter { it.isNotEmpty() }
              ?.map { FileAddress(location.file.hostId, location.file.path.resolveChild(it)) }
              ?.let { defaultJson.encodeToJsonElement(it) }
          }
          else -> defaultJson.encodeToJsonElement(emptyList<FileAddress>())
        }
      }
    )

    worker(::downloadIntellijWorker)
    worker(::ijMemoryRequirementsCleanupWorker)

    // Prefetching runs after installation; the hook is registered as optional.
    postInstallHook(PostInstallationType.Optional) {
      prefetchIntellijBackend()
    }

    worker("ij xmx setting tracker") {
      trackBackendXmxSetting()
    }

    worker("intellij restarter") {
      restartIntellijWorker { hostId: HostId ->
        change {
          scheduleRestart("intellij", hostId)
        }
      }
    }

    // The deferred resolves to the local backend when one is found and calls retrieveFleetBackend
    // only otherwise, fetching for the host of this fsd.
    backendController(pluginScope, "intellij", BackendController { fsd ->
      // prefer a locally available backend, otherwise fetch one for the host
      async {
        findLocalFleetBackend() ?: run {
          val host = fsd.host
          retrieveFleetBackend(host)
        }
      }
    })
  }
}
