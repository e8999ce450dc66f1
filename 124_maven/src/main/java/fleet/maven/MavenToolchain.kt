/*
 * Registers two toolchain settings under the Maven subgroup of toolchains: a Maven home and a user
 * settings file. Each `useSettingsKey` lambda turns a chosen location into the value for its
 * settings key. When validation fails, the lambda raises an error notification inside a `change`
 * block and yields null. The home is checked by building a toolchain description for its host, and
 * the settings file by reading its attributes on the host filesystem.
 */
package fleet.maven

import fleet.api.extension
import fleet.common.topology.Filesystem
import fleet.common.topology.Host
import fleet.frontend.notifications.createErrorNotification
import fleet.frontend.settings.SettingsGroup
import fleet.frontend.settings.SettingsGroups
import fleet.kernel.change
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.rete.first
import fleet.maven.common.MavenHome
import fleet.maven.common.UserSettings
import fleet.maven.common.mavenHomeSettingsKey
import fleet.maven.common.mavenUserSettingsKey
import fleet.maven.common.toToolchainDescription
import fleet.maven.protocol.MAVEN_TOOLCHAIN_KEY
import fleet.maven.protocol.MAVEN_USER_SETTINGS_TOOLCHAIN_KEY
import fleet.maven.protocol.mavenVersion
import fleet.toolchain.frontend.api.toolchainSettingsDescriptor

fun ContributionScope.mavenToolchain() {
  toolchainSettingsDescriptor(
    key = MAVEN_TOOLCHAIN_KEY,
    group = SettingsGroup.Subgroup("Maven", SettingsGroups.TOOLCHAINS),
    name = "Maven home",
  ) {
    addButtonText = "Add Maven Home…"
    missingToolchainMessage = "Please specify Maven home"
    presenter { toolchainDescription ->
      val version = toolchainDescription.properties.mavenVersion
      // The title appends the version from the description's properties when one is present;
      // otherwise it is the name alone.
      title = if (version != null) {
        "${toolchainDescription.name} $version"
      }
      else {
        toolchainDescription.name
      }
    }
    useSettingsKey(mavenHomeSettingsKey) { mavenHomeLocation ->
      val mavenHome = MavenHome(mavenHomeLocation.path.joinToString(), mavenHomeLocation.path.components.lastOrNull())
      val host = first(Host.query(mavenHomeLocation.hostId))
      val toolchainDescription = mavenHome.toToolchainDescription(host)
      // A null description means `toToolchainDescription` rejected the directory for this host, so
      // the lambda yields null instead of `mavenHome`.
      if (toolchainDescription == null) {
        change {
          createErrorNotification(
            body = "'${mavenHomeLocation.path.joinToString()}' is invalid Maven home.\n\nIt should point to the directory that contains `bin` subdirectory with mvn executable in it.",
            title = "Invalid Maven home")
        }
        null
      }
      else {
        mavenHome
      }
    }

  }

  toolchainSettingsDescriptor(
    key = MAVEN_USER_SETTINGS_TOOLCHAIN_KEY,
    group = SettingsGroup.Subgroup("Maven", SettingsGroups.TOOLCHAINS),
    name = "User settings",
  ) {
    addButtonText = "Add User Settings File…"
    useSettingsKey(mavenUserSettingsKey) { mavenUserSettingsLocation ->
      val filesystem = first(Filesystem.query(mavenUserSettingsLocation.hostId))
      val fs = filesystem.fs
      // A failed attribute lookup becomes null, which the check below treats as invalid.
      val fileAttributes = fs.fileAttributes(mavenUserSettingsLocation.path, true, false).getOrNull()
      // The file is accepted only if it exists, is not a directory and has the extension "xml".
      // For example, a folder or settings.txt leads to the notification and null.
      when (fileAttributes != null && !fileAttributes.isDirectory && mavenUserSettingsLocation.extension == "xml") {
        false -> {
          change {
            createErrorNotification(
              body = "'${mavenUserSettingsLocation.path.joinToString()}' is invalid user settings file.\n\nIt should be a maven xml file.",
              title = "Invalid user settings file",
            )
          }
          null
        }
        true -> {
          UserSettings(mavenUserSettingsLocation.path.joinToString())
        }
      }
    }
  }
}
