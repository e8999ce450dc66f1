/*
 * Registers a plugin whose single load method contributes Swift language support, run tasks and
 * run destinations, terminal and run-output handling, workers, actions, notifications and goto
 * providers. Everything happens inside load, which runs with a ContributionScope receiver and
 * makes one registration call after another. The string swiftId is the key for each Swift-specific
 * registration: parser, highlighters, indenter, commenter, formatter, completion and breakpoint
 * support. The pluginScope argument is the only state shared across registrations, and it goes to
 * the few contributions that take it.
 */
package fleet.mercury.frontend

import fleet.common.language.FileNameMatcher
import fleet.frontend.actions.actions
import fleet.frontend.actions.reportedActions
import fleet.frontend.code.completion.installCompletionPopupSpecifics
import fleet.frontend.code.formatter.api.installReformattingHandler
import fleet.frontend.code.formatter.api.registerFleetFrontendFormatter
import fleet.frontend.icons.IconKeys
import fleet.frontend.lang.commenter
import fleet.frontend.lang.frontendMarkup
import fleet.frontend.lang.indenter
import fleet.frontend.lang.nodeHighlighter
import fleet.frontend.lang.parser
import fleet.frontend.lang.semanticHighlightingMapper
import fleet.frontend.language.registerMediaType
import fleet.frontend.notifications.notificationCategory
import fleet.frontend.run.api.runOutputModifier
import fleet.frontend.run.api.runTaskFrontendPreprocessor
import fleet.frontend.run.api.runTasks
import fleet.frontend.run.api.runVisibilityModifier
import fleet.frontend.run.api.terminal.terminalMarkupProcessor
import fleet.frontend.settings.settings
import fleet.frontend.template.fileTemplates
import fleet.frontend.ui.gotoPanel.gotoProviderFactory
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.Plugin
import fleet.kernel.plugins.PluginScope
import fleet.kernel.plugins.worker
import fleet.mercury.frontend.execution.MercuryRunTaskPreprocessor
import fleet.mercury.frontend.execution.MercuryXcodeInvalidBundleIdentifierTerminalMarkupProcessor
import fleet.mercury.frontend.execution.MercuryXcodeInvalidDevelopmentTeamTerminalMarkupProcessor
import fleet.mercury.frontend.execution.syncRunConfigurations
import fleet.mercury.frontend.fus.registerComposeResourcesEvents
import fleet.mercury.frontend.fus.registerMercuryProjectEvents
import fleet.mercury.frontend.highlighting.SwiftSemanticHighlightingMapper
import fleet.mercury.frontend.highlighting.swiftPlaceholderHighlighter
import fleet.mercury.frontend.kdoctor.kdoctor
import fleet.mercury.frontend.logcat.logcat
import fleet.mercury.frontend.avdmanager.avdManager
import fleet.mercury.frontend.compose.createComposePreview
import fleet.mercury.frontend.schema.mercurySchema
import fleet.mercury.frontend.util.closeRunningSimulatorsUpdateInterceptors
import fleet.mercury.frontend.util.linkKotlinToXcodeAction
import fleet.mercury.frontend.util.mercuryFilesTreeExtenders
import fleet.mercury.frontend.util.promptUserWhenRunDestinationBusy
import fleet.mercury.frontend.util.showGenericConfirmationDialog
import fleet.mercury.frontend.util.xcodeSelectProjectAction
import fleet.mercury.frontend.util.MercuryLinkKotlinToXcodeGotoProviderFactory
import fleet.mercury.frontend.util.XcodeSelectDevelopmentTeamGotoProvider
import fleet.mercury.frontend.util.XcodeSelectProjectGotoProviderFactory
import fleet.mercury.frontend.util.XcodeSetBundleIdentifierGotoProviderFactory
import fleet.mercury.protocol.AndroidAppRunTask
import fleet.mercury.protocol.AndroidInstrumentedTestRunTask
import fleet.mercury.protocol.MercuryAppRunTask
import fleet.mercury.protocol.MercuryProjectModelApi
import fleet.mercury.protocol.MercuryRunDestination
import fleet.mercury.protocol.MercuryTestRunTask
import fleet.mercury.protocol.XcodeAppRunTask
import fleet.mercury.protocol.XcodeTestRunTask
import fleet.plugins.runDestination.frontend.api.runDestinationContextFrontendPreprocessor
import fleet.plugins.runDestination.frontend.api.runDestination
import fleet.plugins.teamcity.common.teamCityServiceResolvers
import fleet.frontend.ui.editor.LanguageBreakpointSupport

@Suppress("unused")
class MercuryPlugin : Plugin<Unit> {
  /**
   * The companion object is itself the Plugin.Key. Every instance therefore exposes the same
   * singleton key, and the plugin can be looked up by the class name alone.
   */
  companion object : Plugin.Key<Unit>

  override val key: Plugin.Key<Unit> = MercuryPlugin
  
  /**
   * Some contributions receive pluginScope and the rest take none. These are
   * syncRunConfigurations, the bundle-identifier terminal processor, the bundle-identifier goto
   * factory, the closure-21 worker and the second xcodeSelectProjectAction.
   */
  override fun ContributionScope.load(pluginScope: PluginScope) {
    createComposePreview()
    logcat()
    avdManager()
    kdoctor()
    syncRunConfigurations(pluginScope)
    
    // Swift specific
    registerMediaType(FileNameMatcher.Extension("swift"),
                      mimeType = SwiftMediaType,
                      language = swiftId,
                      icon = IconKeys.FileTypes.swift,
                      displayName = "Swift",
                      comprehensiveDisplayName = "swift")
    // Matches on the exact file name ".swift-format" instead of an extension, and gives it the
    // JSON media type with no language, icon or display name.
    registerMediaType(FileNameMatcher.Name(".swift-format"),
                      mimeType = JsonMediaType)
    registerSwiftEnterHandlers()
    registerSwiftBackspaceHandlers()
    indenter(swiftId, SwiftIndenter())
    installReformattingHandler(SwiftFormatReformattingHandler, "swift-format-reformat")
    // The formatter covers only swiftId, and fileSavingFormatterForLanguage is set to true for
    // that language.
    registerFleetFrontendFormatter(listOf(swiftId), fileSavingFormatterForLanguage = true, SwiftFormatter)
    settings { mercurySettings() }
    worker(MercuryPluginLoadClosure2)
    parser(swiftId, swiftParser)
    nodeHighlighter(swiftId, MercuryPluginLoadClosure3)
    semanticHighlightingMapper(swiftId, SwiftSemanticHighlightingMapper())
    frontendMarkup(swiftId, MercuryPluginLoadClosure4)
    commenter(swiftId, SwiftCommenter())
    swiftPlaceholderHighlighter()
    fileTemplates(swiftId, SwiftFileTemplateProvider)
    mercurySchema()
    
    // The run-task closure is constructed with this, the current ContributionScope, so it
    // registers against the same scope as load.
    runTasks(MercuryPluginLoadClosure5(this))
    
    // Six task types hide the run tab: Xcode app/test, Android app/instrumented test and Mercury
    // app/test.
    runVisibilityModifier(type = XcodeAppRunTask.TYPE, modifier = HideRunTabRunVisibilityModifier)
    runVisibilityModifier(type = XcodeTestRunTask.TYPE, modifier = HideRunTabRunVisibilityModifier)
    runVisibilityModifier(type = AndroidAppRunTask.TYPE, modifier = HideRunTabRunVisibilityModifier)
    runVisibilityModifier(type = AndroidInstrumentedTestRunTask.TYPE, modifier = HideRunTabRunVisibilityModifier)
    runVisibilityModifier(type = MercuryAppRunTask.TYPE, modifier = HideRunTabRunVisibilityModifier)
    runVisibilityModifier(type = MercuryTestRunTask.TYPE, modifier = HideRunTabRunVisibilityModifier)
    // Only the three test task types are handed to the TeamCity service resolvers, together with
    // MercuryProjectModelApi. App run tasks are left out.
    teamCityServiceResolvers(MercuryProjectModelApi,
                             XcodeTestRunTask.TYPE,
                             MercuryTestRunTask.TYPE,
                             AndroidInstrumentedTestRunTask.TYPE)
    
    // Soft wrap is disabled for four types only, the Xcode and Mercury app/test tasks. The two
    // Android task types hidden above keep their default output handling.
    runOutputModifier(type = XcodeAppRunTask.TYPE, modifier = DisableSoftWrapRunOutputModifier)
    runOutputModifier(type = XcodeTestRunTask.TYPE, modifier = DisableSoftWrapRunOutputModifier)
    runOutputModifier(type = MercuryAppRunTask.TYPE, modifier = DisableSoftWrapRunOutputModifier)
    runOutputModifier(type = MercuryTestRunTask.TYPE, modifier = DisableSoftWrapRunOutputModifier)
    
    // Android destinations are grouped by display device name and get no extra closure. They share
    // MercuryRunTaskPreprocessor with the Xcode and Mercury destinations below.
    MercuryRunDestination.ANDROID_TYPES.forEach {
      runDestination(it, groupByDisplayDeviceNames = true)
      runTaskFrontendPreprocessor(it,
                                  preprocessor = MercuryRunTaskPreprocessor)
    }
    (MercuryRunDestination.XCODE_TYPES + MercuryRunDestination.MERCURY_TYPES).forEach {
      runDestination(it, groupByDisplayDeviceNames = false, MercuryPluginLoadClosure8x1)
      runTaskFrontendPreprocessor(it,
                                  preprocessor = MercuryRunTaskPreprocessor)
    }
    
    // This loop covers TYPES, so a type that is also in one of the lists above gets two
    // runTaskFrontendPreprocessor registrations. One is MercuryRunTaskPreprocessor and the other
    // adds the requestor id.
    MercuryRunDestination.TYPES.forEach {
      runDestinationContextFrontendPreprocessor(
        type = it,
        preprocessor = MercuryAddRequestorIdRunDestinationContextFrontendPreprocessor
      )
      runTaskFrontendPreprocessor(
        type = it,
        preprocessor = MercuryAddRequestorIdRunTaskFrontendPreprocessor
      )
    }
    
    // The two processors are registered by separate calls, each built inside its own lambda. Only
    // the bundle-identifier one is given pluginScope.
    terminalMarkupProcessor {
      MercuryXcodeInvalidDevelopmentTeamTerminalMarkupProcessor()
    }
    
    terminalMarkupProcessor {
      MercuryXcodeInvalidBundleIdentifierTerminalMarkupProcessor(pluginScope)
    }

    registerSwiftNodeAspects()
    registerSwiftQuoteHandlers()
    registerSwiftTypingHandlers()
    registerMercuryProjectEvents()
    registerComposeResourcesEvents()
    createXcodeToolchainDescriptor()
    // These two workers are function references, while the other workers take closure objects or
    // instances.
    worker(::promptUserWhenRunDestinationBusy)
    worker(::showGenericConfirmationDialog)
    worker(MercuryPluginLoadClosure14)
    closeRunningSimulatorsUpdateInterceptors()
    worker(MercuryPluginLoadClosure15)
    new<XcodeToolchainTerminalPreprocessor>()
    // Creates the breakpoint-support entity and sets its language attribute to swiftId in the
    // initializer block.
    new(LanguageBreakpointSupport) {
      it.set(LanguageBreakpointSupport.languageIdAttr, swiftId)
    }
    installCompletionPopupSpecifics(swiftId, SwiftCompletionPopupSpecifics)
    worker(MercuryPluginLoadClosure17)
    
    actions(MercuryPluginLoadClosure18)
    
    // xcodeSelectProjectAction is registered here without arguments and again at the end of load
    // with pluginScope.
    actions(linkKotlinToXcodeAction(), xcodeSelectProjectAction(), convertSvgToVectorDrawableAction)
    
    reportedActions(MercuryPluginLoadClosure19)
    notificationCategory(mercuryCategory)
    mercurySharedExpandedMessageNotificationReporter()
    worker(MercuryPluginLoadClosure20())
    
    // Each goto factory is registered under its own ID constant. Three are passed as objects; the
    // bundle-identifier factory is constructed with pluginScope.
    gotoProviderFactory(MercuryLinkKotlinToXcodeGotoProviderFactory.ID, MercuryLinkKotlinToXcodeGotoProviderFactory)
    gotoProviderFactory(XcodeSelectProjectGotoProviderFactory.ID, XcodeSelectProjectGotoProviderFactory)
    gotoProviderFactory(XcodeSelectDevelopmentTeamGotoProvider.ID, XcodeSelectDevelopmentTeamGotoProvider)
    gotoProviderFactory(XcodeSetBundleIdentifierGotoProviderFactory.ID, XcodeSetBundleIdentifierGotoProviderFactory(pluginScope))
    worker(MercuryPluginLoadClosure21(pluginScope))
    actions(xcodeSelectProjectAction(pluginScope))
    mercuryFilesTreeExtenders()
    // The last worker is a new closure instance created at registration time, as are the
    // closure-20 worker and the runTasks closure.
    worker(MercuryPluginLoadClosure22())
  }
}
