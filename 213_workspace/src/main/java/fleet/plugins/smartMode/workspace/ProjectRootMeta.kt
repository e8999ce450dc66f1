/*
 * Copies settings values onto shared project roots as metadata overrides, and resolves paths
 * against the settings file they came from. A worker watches shared project roots whose tag label
 * matches, and for each one launches one coroutine per key. Each coroutine queries host and
 * project settings for its key, runs the caller's transform over the results, and writes the first
 * non-null result as an override under the given configurator. The path helper stands alone.
 */
package fleet.plugins.smartMode.workspace

import com.jetbrains.rhizomedb.ChangeScope
import fleet.api.FileAddress
import fleet.common.fs.ConfiguratorId
import fleet.common.fs.SharedProjectRootEntity
import fleet.common.project.overrideMeta
import fleet.common.settings.SettingsFileLocation
import fleet.common.settings.SettingsLocation
import fleet.common.settings.SharedSettingsFile
import fleet.common.settings.querySettingsProperty
import fleet.common.settings.topLevelSettingsFileProtocolPath
import fleet.common.topology.Filesystem
import fleet.common.topology.parseToFileAddress
import fleet.kernel.plugins.ContributionPoint
import fleet.kernel.plugins.worker
import fleet.kernel.rete.collect
import fleet.kernel.rete.each
import fleet.kernel.rete.filter
import fleet.kernel.rete.launchOnEach
import fleet.kernel.rete.query
import fleet.util.EnumSet
import kotlinx.coroutines.launch
import kotlinx.serialization.json.JsonElement

@ContributionPoint
context(changeScope: ChangeScope)
/**
 * The default transform returns the JSON unchanged; a transform that returns null makes that
 * settings entry be skipped.
 */
fun createProjectRootSettingsWorker(label: String,
                                    keys: Set<String>,
                                    configuratorId: ConfiguratorId,
                                    transform: suspend (JsonElement, String, SharedSettingsFile) -> JsonElement? = { json, _, _ -> json }) {
  changeScope.worker("project root settings worker for $label and $keys") {
    // Coroutines launched per key run inside the per-root scope that launchOnEach gives each
    // matching entity.
    filter(each(SharedProjectRootEntity)) { it.tag.label == label }.launchOnEach { sharedProjectRootEntity ->
      keys.forEach { key ->
        launch { trackSettingsForProjectRoot(sharedProjectRootEntity, key, configuratorId, transform) }
      }
    }
  }
}

private suspend fun trackSettingsForProjectRoot(sharedProjectRootEntity: SharedProjectRootEntity,
                                                key: String,
                                                configuratorId: ConfiguratorId,
                                                transform: suspend (JsonElement, String, SharedSettingsFile) -> JsonElement?) {
  // Only HOST and PROJECT locations are queried, read from the root's own host; the result is a
  // list of settings-file and JSON pairs.
  val settingsFiles = query {
    sharedProjectRootEntity.fileAddress.querySettingsProperty(sharedProjectRootEntity.fileAddress.hostId, key,
                                                              EnumSet.of(SettingsLocation.HOST, SettingsLocation.PROJECT), emptySet())
      .map(ProjectRootMetaTrackSettingsForProjectRootClosure2x1).toList()
  }

  settingsFiles.collect { settings ->
    // the first setting whose transformed value is non-null wins
    val workspace = settings.firstNotNullOfOrNull { (settingFile, json) ->
      transform(json, key, settingFile)
    }
    // If every entry transforms to null, or none exist, null is passed to overrideMeta as the
    // value.
    sharedProjectRootEntity.overrideMeta(key, workspace, configuratorId)
  }
}

/**
 * Host settings resolve to that host's top-level settings file and project settings to their own
 * file. Any other location, an unknown filesystem or a failed parse yields null.
 */
suspend fun relatedPathForProjectOrHostSettingFileOrNull(settings: SharedSettingsFile, path: String): FileAddress? =
  when (val location = settings.location) {
    is SettingsFileLocation.Host -> topLevelSettingsFileProtocolPath(location.hostId)?.let { FileAddress(location.hostId, it) }
    is SettingsFileLocation.Project -> location.file
    else -> null
  }?.let { resolvedAddress ->
    Filesystem.lookup(resolvedAddress.hostId)?.let { filesystem ->
      parseToFileAddress(filesystem, path, resolvedAddress).getOrNull()
    }
  }
