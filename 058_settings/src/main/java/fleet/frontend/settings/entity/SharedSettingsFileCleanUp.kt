/*
 * Runs a background worker that waits until a local host is available, then looks up the shared
 * settings entity stored with the Local location. While that entity exists, it checks the
 * top-level settings file path on the local file system and deletes the entity in a change
 * transaction once the file is reported missing.
 */
package fleet.frontend.settings.entity

import com.jetbrains.rhizomedb.entity
import com.jetbrains.rhizomedb.exists
import fleet.api.exists
import fleet.common.settings.SettingsFileLocation
import fleet.common.settings.SharedSettingsFile
import fleet.common.settings.localTopLevelSettingsFileProtocolPath
import fleet.frontend.localHost
import fleet.kernel.change
import fleet.kernel.tryWithCondition
import fleet.kernel.waitForNotNull
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.worker

fun ContributionScope.sharedSettingsFileCleanUp() {
  worker {
    val localHost = waitForNotNull { localHost() }
    val localSettings = entity(SharedSettingsFile.locationAttr, SettingsFileLocation.Local)
    // With no local settings entity there is nothing to clean up, so the worker ends.
    if (localSettings == null) return@worker

    // Drop the local settings entity once its backing file is gone from disk
    tryWithCondition({ localSettings.exists() }) {
      val sharedSettingsPath = localTopLevelSettingsFileProtocolPath()
      // Comparing with false means only a definite "missing" answer deletes the entity; a null
      // result keeps it.
      if (localHost.fs.fs.exists(sharedSettingsPath) == false) {
        change {
          delete(localSettings)
        }
      }
    }
  }
}
