/*
 * Registers the JPS build features: a goto panel for clearing the build cache, three smart-mode
 * actions (cache cleanup, compile, recompile), a settings contribution and a JDK toolchain
 * descriptor. The cleanup action calls performJpsCleanup directly when it finds exactly one
 * non-ignored JPS project root that is ready, and otherwise opens the goto panel. Compile and
 * recompile turn the focused editor's file into a serialized JpsBuildRunTask.
 * runFileCompilationTask wraps that task in a run configuration under the document's first
 * "intellij"-tagged project root. validateFileAddress checks that a chosen JDK directory holds a
 * java executable, and the removeFromCp extensions strip classpath entries from app and test run
 * tasks.
 */
package fleet.language.java.jps

import com.jetbrains.rhizomedb.entities
import com.jetbrains.rhizomedb.exists

import fleet.api.FileAddress
import fleet.api.ProjectRootStatus
import fleet.api.errorOrNull
import fleet.api.isDirectory
import fleet.api.isReadyForRequests
import fleet.api.name
import fleet.common.document.locationFileAddress
import fleet.common.fs.SharedProjectRootEntity
import fleet.common.fs.SharedProjectRootStatusEntity
import fleet.common.run.api.getOrCreateRunTaskConfiguration
import fleet.common.services.projectRoots
import fleet.common.topology.Filesystem
import fleet.common.topology.Service
import fleet.common.topology.all
import fleet.frontend.actions.FleetDataKeys
import fleet.frontend.actions.actions
import fleet.frontend.actions.editorEntity
import fleet.frontend.notifications.createErrorNotification
import fleet.frontend.settings.SettingsGroup
import fleet.frontend.settings.SettingsGroups
import fleet.frontend.settings.settings
import fleet.frontend.ui.gotoPanel.GotoProviderFactory
import fleet.frontend.ui.gotoPanel.gotoProviderFactory
import fleet.frontend.ui.gotoPanel.performGotoPanelAction
import fleet.java.common.removeFromCp
import fleet.java.protocol.JAVA_HOME_TOOLCHAIN_KEY
import fleet.java.protocol.JpsApi
import fleet.java.protocol.JpsAppRunTask
import fleet.java.protocol.JpsBuildRunTask
import fleet.java.protocol.JpsTestRunTask
import fleet.kernel.change
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.tryWithEntities
import fleet.plugins.smartMode.frontend.smartModeAction
import fleet.protocol.run.RunTask
import fleet.toolchain.frontend.api.toolchainSettingsDescriptor

import kotlinx.serialization.json.Json
import kotlinx.serialization.json.encodeToJsonElement

import elnovia.model.ActionContext
import elnovia.model.ActionId
import elnovia.model.ActionPresentation
import elnovia.model.sagaAction

fun ContributionScope.jps() {
  // The goto provider is registered under the same ID that the cleanup action passes to
  // performGotoPanelAction when it falls back to the panel.
  gotoProviderFactory(ClearJpsCacheDialogGotoProviderID, ClearJpsCacheDialogGotoProvider)
  actions(
    smartModeAction(
      identifier = ActionId("jps/clear-build-cache"),
      perform = sagaAction { actionContext ->
        val projectRoot =
          all(JpsApi)
            .flatMap { jpsService ->
              SharedProjectRootStatusEntity.providerAttr
                .entities(jpsService.provider)
                .filter { status -> status.status !is ProjectRootStatus.Ignored }
                .map { jpsService to it }
            }
            .singleOrNull()
        // singleOrNull gives null both for zero candidates and for several. For example, two JPS
        // services with one non-ignored root each open the panel so the user can pick a root. A
        // single root whose status is not ready for requests also falls back to the panel.
        if (projectRoot != null && projectRoot.second.status.isReadyForRequests()) {
          performJpsCleanup(projectRoot.first, projectRoot.second.root)
        }
        else {
          performGotoPanelAction(listOf(ClearJpsCacheDialogGotoProviderID), actionContext)
        }
      },
      defaultPresentation = ActionPresentation("Cleanup Build Cache"),
      requirements = setOf(FleetDataKeys.window),
    ),
    smartModeAction(
      identifier = ActionId("jps/compile"),
      perform = sagaAction { runFileCompilationTask(it, incremental = true) },
      defaultPresentation = ActionPresentation("Compile"),
      presenter = JpsJpsClosure3,
      requirements = setOf(FleetDataKeys.editorEntity),
    ),
    smartModeAction(
      identifier = ActionId("jps/recompile"),
      perform = sagaAction { runFileCompilationTask(it, incremental = false) },
      defaultPresentation = ActionPresentation("Recompile"),
      presenter = JpsJpsClosure5,
      requirements = setOf(FleetDataKeys.editorEntity),
    ),
  )
  settings(JpsJpsClosure6)
  javaToolchainDescriptor()
}

/**
 * Returns silently when there is no editor, when the document has no file location, or when none
 * of its project roots is tagged "intellij". The incremental flag is passed into JpsBuildRunTask
 * and also picks the configuration name.
 */
private suspend fun runFileCompilationTask(actionContext: ActionContext, incremental: Boolean) {
  val editorEntity = actionContext.editorEntity ?: return
  val documentEntity = editorEntity.document
  val fileAddress = documentEntity.locationFileAddress ?: return
  val fileName = fileAddress.name
  val filePath = fileAddress.path.joinToString()
  val jpsBuildRunTask = JpsBuildRunTask(filePaths = listOf(filePath), incremental = incremental)
  val serializedJpsBuildRunTask = Json.encodeToJsonElement(jpsBuildRunTask)
  // For a file named Foo.java this yields "Compile 'Foo.java'" or "Recompile 'Foo.java'", so the
  // two modes get differently named run tasks.
  val runConfigName = if (incremental) {
    "Compile '$fileName'"
  }
  else {
    "Recompile '$fileName'"
  }
  val entityOfAnyType = documentEntity.projectRoots.firstOrNull { it.tag.label == "intellij" } ?: return
  tryWithEntities(entityOfAnyType) {
    val newConfig = RunTask(runConfigName, JpsBuildRunTask.TYPE, entityOfAnyType.fileAddress, serializedJpsBuildRunTask)

    // The same project root entity is passed as both the second and the third argument. The
    // resulting configuration is then handed, together with the editor and the RunTask, to a
    // transaction through change.
    val management = getOrCreateRunTaskConfiguration(newConfig, entityOfAnyType, entityOfAnyType)
    change(JpsRunFileCompilationTaskClosure2x1(editorEntity, newConfig, management))
  }
}

private fun ContributionScope.javaToolchainDescriptor() {
  toolchainSettingsDescriptor(
    key = JAVA_HOME_TOOLCHAIN_KEY,
    group = SettingsGroup.Subgroup("Java Runtime", SettingsGroups.TOOLCHAINS),
    name = "JDK",
    descriptor = JpsJavaToolchainDescriptorClosure,
  )
}

private val ClearJpsCacheDialogGotoProviderID = GotoProviderFactory.ID("clear-jps-cache-dialog")

internal suspend fun Filesystem.validateFileAddress(fileAddress: FileAddress): Boolean {
  // A failed directory listing becomes null through getOrNull, so the == true comparison makes
  // isJdk false. Any non-directory whose name starts with "java" counts as a match; a bin holding
  // only javac would pass.
  val isJdk = fs.listDirectory(fileAddress.path.child("bin"), followSymlinks = true)
                .getOrNull()
                ?.any { !it.isDirectory() && it.name.startsWith("java") } == true
  if (!isJdk) {
    change {
      createErrorNotification(
        "'${fileAddress.path.joinToString()}' is invalid JDK.\n\n" +
        "It should point to the directory that contains `bin` subdirectory with java executable in it.",
        "Invalid JDK"
      )
    }
  }
  return isJdk
}

internal suspend fun performJpsCleanup(jpsService: Service<JpsApi>, root: SharedProjectRootEntity) {
  // Skips the request when the root or the service provider entity no longer exists.
  if (!root.exists() || !jpsService.provider.exists()) {
    return
  }
  val result = jpsService
    .api
    .clearJpsCache(root.id)
  // Only an error result produces a notification; a successful cleanup returns without feedback.
  val error = result.errorOrNull() ?: return
  change {
    createErrorNotification("$error\n\n${root.fileAddress.path.joinToString()}",
                            "Jps Cleanup")
  }
}

fun JpsAppRunTask.removeFromCp(entriesToRemove: List<String>?, pathSeparator: String): JpsAppRunTask {
  val newOptions = removeFromCp(options, entriesToRemove, pathSeparator)
  // Comparing by identity means a copy is made only when removeFromCp returned a different options
  // object. Otherwise the same task instance is returned unchanged.
  return if (newOptions !== options) copy(options = newOptions) else this
}

fun JpsTestRunTask.removeFromCp(entriesToRemove: List<String>?, pathSeparator: String): JpsTestRunTask {
  val newOptions = removeFromCp(options, entriesToRemove, pathSeparator)
  return if (newOptions !== options) copy(options = newOptions) else this
}
