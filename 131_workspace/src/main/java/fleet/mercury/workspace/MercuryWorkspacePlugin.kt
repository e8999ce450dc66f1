/*
 * Registers every workspace contribution of this plugin in one load pass: logcat, debug and run
 * extensions, Xcode and Android configurators, KDoctor, Compose resources and preview, run
 * destinations, output visibility handling, simulator watchers, Xcode launch requests, web run
 * launching and the Xcode toolchain, all added to the same ContributionScope.
 */
package fleet.mercury.workspace

import fleet.gradle.protocol.GradleRunTask
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.Plugin
import fleet.kernel.plugins.PluginScope
import fleet.mercury.common.XCODE_CONFIGURATOR_ID
import fleet.mercury.workspace.compose.configureWebRunLauncher
import fleet.mercury.workspace.compose.preview.composePreview
import fleet.mercury.workspace.compose.resources.composeResources
import fleet.mercury.workspace.kdoctor.kdoctor
import fleet.mercury.workspace.logcat.logcat
import fleet.mercury.workspace.utils.collectRunningSimulatorRuntimesUpdates
import fleet.mercury.workspace.xcode.processXcodeLaunchRequests
import fleet.mercury.workspace.xcode.watchXcodeSimulatorsRoots
import fleet.mercury.workspace.xcode.XcodeGradleRunTaskPreprocessor
import fleet.plugins.smartMode.workspace.createProjectRootSettingsWorker
import fleet.workspace.run.api.RunTaskPreprocessor
import kotlin.collections.setOf

class MercuryWorkspacePlugin : Plugin<Unit> {
  override fun ContributionScope.load(pluginScope: PluginScope) {
    logcat()
    createMercuryDebugExtensions()
    createMercuryRunExtensions()
    createXcodeConfigurator()
    createAndroidConfigurator()
    kdoctor()
    composeResources()
    composePreview()
    // The Xcode preprocessor is tagged with the Gradle run task type through the preprocessor type
    // attribute.
    new(XcodeGradleRunTaskPreprocessor) {
      it[RunTaskPreprocessor.typeAttr] = GradleRunTask.TYPE
    }
    runDestinations()
    createMercuryRunTaskOutputVisibilityController()
    createMercuryRunTaskOutputVisibilityTracker()
    collectRunningSimulatorRuntimesUpdates()
    watchXcodeSimulatorsRoots()
    processXcodeLaunchRequests()
    configureWebRunLauncher()
    // Creates a project root settings worker for "intellij" covering the single xcodebuild
    // credentials provider setting, tied to the Xcode configurator id.
    createProjectRootSettingsWorker("intellij", setOf("xcodebuild.credentials.provider"), XCODE_CONFIGURATOR_ID)
    createXcodeToolchain()
  }

  /**
   * The companion object is the plugin key, so every instance reports the same key.
   */
  companion object : Plugin.Key<Unit>
  override val key: Plugin.Key<Unit> = Companion
}
