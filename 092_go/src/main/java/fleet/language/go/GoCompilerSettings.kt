/*
 * Registers the Go Root toolchain setting, which turns a chosen directory into a GoRoot only if it
 * passes validateRoot, and shows the go-imports settings in the UI only while a project root with
 * the Go configurator is active. validateRoot posts an error notification on failure, and the
 * mapping then yields null. addRemoveGoSettings suspends while its collect runs.
 */
package fleet.language.go

import com.jetbrains.rhizomedb.entities
import fleet.api.FileAddress
import fleet.api.isDirectory
import fleet.common.fs.SharedProjectRootEntity
import fleet.common.fs.isActive
import fleet.common.topology.Filesystem
import fleet.frontend.notifications.createErrorNotification
import fleet.frontend.settings.SettingsGroup
import fleet.frontend.settings.SettingsGroups
import fleet.frontend.settings.hideFromUi
import fleet.frontend.settings.showInUi
import fleet.go.common.GoRoot
import fleet.go.common.GO_CONFIGURATOR_ID
import fleet.go.common.goCompilersSettingKey
import fleet.go.common.goImportsArgumentsSettingsKey
import fleet.go.common.goImportsEnabledSettingsKey
import fleet.go.common.goVersion
import fleet.go.protocol.GO_ROOT
import fleet.kernel.change
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.rete.collect
import fleet.kernel.rete.query
import fleet.toolchain.frontend.api.toolchainSettingsDescriptor
import kotlinx.coroutines.launch
import kotlinx.coroutines.supervisorScope

fun ContributionScope.goRootSettingsDescriptor() =
 toolchainSettingsDescriptor(
  key = GO_ROOT,
  group = SettingsGroup.Subgroup(presentableName = "Go", parentGroup = SettingsGroups.TOOLCHAINS),
  name = "Go Root",
 ) {
  // A toolchain named N with goVersion V is titled "N V"; with no version, the title is just N.
  presenter { toolchain ->
   title = toolchain.properties.goVersion?.let { version ->
    toolchain.name + " " + version
   } ?: toolchain.name
  }

  // Yields null when no Filesystem exists for the root's host or validation fails; srcDir is the
  // root's `src` child.
  useSettingsKey(goCompilersSettingKey) { root ->
   val fs = Filesystem.lookup(root.hostId) ?: return@useSettingsKey null
   if (fs.validateRoot(root)) GoRoot(
    path = root.path.joinToString(),
    srcDir = root.path.child("src").joinToString()
   )
   else null
  }
 }

// A valid GOROOT has a `bin` directory containing a non-directory entry whose name starts with "go";
// otherwise an error notification is shown.
private suspend fun Filesystem.validateRoot(chosenRoot: FileAddress): Boolean {
 val fs = fs
 // A listing failure or missing `bin` becomes null through getOrNull, so the elvis falls back to
 // false.
 val isGoInBin = fs.listDirectory(chosenRoot.path.child("bin"), true).getOrNull()?.any {
  it.isDirectory.not() && it.name.startsWith("go")
 } ?: false
 if (!isGoInBin) {
  // The notification is created inside a kernel change block.
  change {
   createErrorNotification(
    text = "'${chosenRoot.path.joinToString()}' is invalid GOROOT.\n\nIt should point to the directory that contains `bin` subdirectory with go executable in it.",
    title = "Invalid GOROOT"
   )
  }
 }
 return isGoInBin
}

internal suspend fun addRemoveGoSettings() {
 // supervisorScope keeps a failure in the launched child from cancelling this scope.
 supervisorScope {
  launch {
   val uiSettings = listOf(goImportsArgumentsSettingsKey, goImportsEnabledSettingsKey)
   // True when any project root carrying the Go configurator is active; false when there are none.
   val query = query {
    SharedProjectRootEntity.configuratorsAttr.entities(GO_CONFIGURATOR_ID)
     .any { isActive(it) }
   }

   collect(query) { isGoConfigured ->
    if (isGoConfigured) {
     uiSettings.forEach { it.showInUi() }
    }
    else {
     uiSettings.forEach { it.hideFromUi() }
    }
   }
  }
 }
}
