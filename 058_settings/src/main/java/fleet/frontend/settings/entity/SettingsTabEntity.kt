/*
 * Defines the settings tab entity, whose transient state flow holds the latest navigation command,
 * along with helpers around it. createSettingsTab stores a new entity whose flow starts with the
 * command built for id 0. navigateTo then replaces that command with one whose id is one higher,
 * so asking twice for the same target still gives the flow a different value. settingsLocations
 * picks the settings locations that apply to a file address, and the edit action opens the
 * frontend settings file in the current window.
 */
package fleet.frontend.settings.entity

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType

import kotlinx.coroutines.flow.MutableStateFlow
import fleet.api.FileAddress
import fleet.api.startsWith
import fleet.common.fs.SharedWorkspaceRootEntity
import fleet.common.fs.fsService
import fleet.common.settings.SettingsLocation
import fleet.frontend.applicationIfAny
import fleet.frontend.actions.FleetDataKeys
import fleet.frontend.actions.allowSupervisor
import fleet.frontend.layout.ShowOpts
import fleet.frontend.navigation.navigate
import fleet.frontend.settings.SettingsGroup
import fleet.frontend.settings.getOrCreateFrontendSettingsFile
import fleet.kernel.change
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import elnovia.model.Action
import elnovia.model.FleetActionIds
import elnovia.model.buildAction

data class SettingsTabEntity(override val eid: Int) : Entity {
  val navigationCommands: MutableStateFlow<SettingsNavigationCommand> by NavigationCommandsAttr

  companion object : EntityType<SettingsTabEntity>(SettingsTabEntity::class, ::SettingsTabEntity) {
    val NavigationCommandsAttr = requiredTransient<MutableStateFlow<SettingsNavigationCommand>>("navigationCommands")
  }
}

internal fun SettingsTabEntity.navigateTo(settingsLocation: SettingsLocation?, settingsGroup: SettingsGroup? = null, settingsKey: String? = null) {
  // The new id is the old id plus one, for example 3 becomes 4. A command that is otherwise equal
  // to the current one therefore still counts as a change, and the state flow emits it.
  navigationCommands.update {
    if (settingsLocation == null) {
      SettingsNavigationCommand.Empty(it.id + 1)
    }
    else if (settingsGroup == null && settingsKey == null) {
      SettingsNavigationCommand.Tab(settingsLocation, it.id + 1)
    }
    else if (settingsKey != null) {
      SettingsNavigationCommand.SettingsKeyInTab(settingsLocation, settingsKey, it.id + 1)
    }
    else {
      // This branch is reached only when the group is non-null and the key is null, so the !!
      // cannot throw here.
      SettingsNavigationCommand.GroupInTab(settingsLocation, settingsGroup!!, it.id + 1)
    }
  }
}

internal suspend fun createSettingsTab(
  commandBuilder: (Long) -> SettingsNavigationCommand = { SettingsNavigationCommand.Empty(it) },
): SettingsTabEntity {
  return change {
    new(SettingsTabEntity) {
      // The first command always gets id 0. By default it is Empty, and later navigations count up
      // from it.
      it[SettingsTabEntity.NavigationCommandsAttr] = MutableStateFlow(commandBuilder(0L))
    }
  }
}

fun FileAddress.settingsLocations(): Set<SettingsLocation> {
  // A file under any shared workspace root gets PROJECT only, and the host checks below are
  // skipped.
  return if (SharedWorkspaceRootEntity.all().any { startsWith(it.dirAddress) }) {
    setOf(SettingsLocation.PROJECT)
  }
  else if (applicationIfAny()?.localServicesHostId != hostId && fsService(this)?.servingHost?.hostId != applicationIfAny()?.hostId) {
    setOf(SettingsLocation.HOST)
  }
  else {
    setOf(SettingsLocation.LOCAL, SettingsLocation.HOST)
  }
}

internal fun editSettingsFileAction(): Action = buildAction(
  FleetActionIds.EditSettingsFile.id,
  "Edit Settings JSON File…",
) {
  nameAliases("Edit Settings File…", "Edit Preferences File…")

  val window = required(FleetDataKeys.window)

  allowSupervisor()

  callback {
    coroutineScope.launch {
      // The settings file is fetched or created inside the launched coroutine, and its address is
      // then opened with previews in the window required above.
      val address = getOrCreateFrontendSettingsFile()
      navigate(
        address,
        null,
        ShowOpts(
          showPreviews = true,
          openInPluginSpecificViewerTab = false,
          showOnUi = true,
          targetWindowEntity = getValue(window),
        )
      )
    }
  }
}
