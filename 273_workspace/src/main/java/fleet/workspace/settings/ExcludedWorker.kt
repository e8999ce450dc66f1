/*
 * Keeps ExcludedDirectoryEntity records in step with the excluded-directories JSON property of
 * project-level shared settings files. A worker watches each settings file that carries the
 * property, debounces updates by 300 ms, decodes the pattern list and resolves each pattern
 * against the project root. In one change block it then deletes entities no longer listed and
 * creates the missing ones, each pointing back to its source file.
 */
package fleet.workspace.settings

import com.jetbrains.rhizomedb.entities
import fleet.api.FileAddress
import fleet.api.resolveChild
import fleet.common.fs.ExcludedDirectoryEntity
import fleet.common.fs.excludedSettings
import fleet.common.settings.SettingsFileLocation
import fleet.common.settings.SharedSettingsFile
import fleet.kernel.change
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.worker
import fleet.kernel.rete.collectMatches
import fleet.kernel.rete.each
import fleet.kernel.rete.mapNotNull
import fleet.kernel.rete.matchesFlow
import fleet.util.serialization.lenientDecodeOrNull
import kotlinx.coroutines.flow.debounce
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.serializer

fun ContributionScope.propertyToExcludedEntities() {
  worker("property to exclusion entity") {
    each(SharedSettingsFile)
      .mapNotNull { settings ->
        settings.property(excludedSettings.key)?.value?.let { json -> settings to json }
      }
      .matchesFlow()
      .debounce(300L)
      .collectMatches { (sharedSettingsFile: SharedSettingsFile, json) ->
        val location = sharedSettingsFile.location
        // Files at other locations are ignored, so their entities stay as they are.
        if (location is SettingsFileLocation.Project) {
          val projectRoot = location.file
          // Undecodable JSON returns early and leaves existing entities untouched; empty patterns
          // are dropped, so ["", "build"] under root /p yields only /p/build.
          val excluded = lenientDecodeOrNull(json, ListSerializer(String.serializer()))
            ?.filter { it.isNotEmpty() }
            ?.map { pattern ->
              FileAddress(projectRoot.hostId, projectRoot.path.resolveChild(pattern))
            }?.toMutableSet() ?: return@collectMatches
          change {
            // Existing entities still listed are kept and dropped from the set; what remains in the set is new
            for (excludedDirectoryEntity in entities(ExcludedDirectoryEntity.sourceAttr, sharedSettingsFile).toList()) {
              val fileAddress = excludedDirectoryEntity.fileAddress
              val remove = excluded.remove(fileAddress)
              if (!remove) {
                delete(excludedDirectoryEntity)
              }
            }
            for (fileAddress in excluded) {
              // The source attribute set below is what the lookup above uses to find this entity
              // on the next run.
              withPartOf(sharedSettingsFile) {
                ExcludedDirectoryEntity.new {
                  it[ExcludedDirectoryEntity.fileAddressAttr] = fileAddress
                  it[ExcludedDirectoryEntity.sourceAttr] = sharedSettingsFile
                }
              }
            }
          }
        }
      }
  }
}
