/*
 * Registers the Mercury plugin's contributions with the host through one load method. These cover
 * Swift language support (media type, parser, highlighting, indentation, formatting, commenting,
 * templates, completion, breakpoints), run tasks and run destinations, terminal processing,
 * actions, goto providers, notifications and background workers. MercuryPlugin names its companion
 * object as its Plugin.Key. Registration runs as a straight sequence of calls in the order
 * written. The PluginScope given to load is passed on only to the contributions that need it.
 */
package fleet.mercury.frontend

import fleet.common.language.FileNameMatcher
import fleet.frontend.actions.actions
import fleet.frontend.actions.reportedActions
import fleet.frontend.code.completion.installCompletionPopupSpecifics
import fleet.frontend.code.formatter.api.registerFleetFrontendFormatter
import fleet.frontend.code.formatter.api.installReformattingHandler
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
import fleet.frontend.run.api.terminal.RunTerminalPreprocessorEntity
import fleet.frontend.run.api.terminal.terminalMarkupProcessor
import fleet.frontend.settings.settings
import fleet.frontend.template.fileTemplates
import fleet.frontend.ui.editor.LanguageBreakpointSupport
import fleet.frontend.ui.gotoPanel.gotoProviderFactory
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.Plugin
import fleet.kernel.plugins.PluginScope
import fleet.kernel.plugins.worker
import fleet.mercury.frontend.android.vectorDrawable
import fleet.mercury.frontend.avdmanager.avdManager
import fleet.mercury.frontend.compose.createComposePreview
import fleet.mercury.frontend.execution.MercuryRunTaskPreprocessor
import fleet.mercury.frontend.execution.buildGradleProjectAction
import fleet.mercury.frontend.execution.buildXcodeProjectAction
import fleet.mercury.frontend.execution.syncRunConfigurations
import fleet.mercury.frontend.fus.registerComposeResourcesEvents
import fleet.mercury.frontend.fus.registerMercuryProjectEvents
import fleet.mercury.frontend.highlighting.swiftPlaceholderHighlighter
import fleet.mercury.frontend.highlighting.SwiftSemanticHighlightingMapper
import fleet.mercury.frontend.kdoctor.kdoctor
import fleet.mercury.frontend.logcat.logcat
import fleet.mercury.frontend.schema.mercurySchema
import fleet.mercury.frontend.util.MercuryLinkKotlinToXcodeGotoProviderFactory
import fleet.mercury.frontend.util.linkKotlinToXcodeAction
import fleet.mercury.frontend.util.closeRunningSimulatorsUpdateInterceptors
import fleet.mercury.frontend.util.XcodeSelectDevelopmentTeamGotoProvider
import fleet.mercury.frontend.util.XcodeSelectProjectGotoProviderFactory
import fleet.mercury.frontend.util.xcodeSelectProjectAction
import fleet.mercury.frontend.util.XcodeSetBundleIdentifierGotoProviderFactory
import fleet.mercury.frontend.util.listenForXcodeTargetMembershipSuggestions
import fleet.mercury.frontend.util.mercuryFilesTreeExtenders
import fleet.mercury.protocol.AndroidAppRunTask
import fleet.mercury.protocol.AndroidInstrumentedTestRunTask
import fleet.mercury.protocol.MercuryAppRunTask
import fleet.mercury.protocol.MercuryProjectModelApi
import fleet.mercury.protocol.MercuryRunDestination
import fleet.mercury.protocol.MercuryTestRunTask
import fleet.mercury.protocol.XcodeAppRunTask
import fleet.mercury.protocol.XcodeTestRunTask
import fleet.plugins.runDestination.frontend.api.runDestination
import fleet.plugins.runDestination.frontend.api.runDestinationContextFrontendPreprocessor
import fleet.plugins.teamcity.common.teamCityServiceResolvers

/**
 * The Unit type argument matches the Unit key below, so this plugin exposes no typed value through
 * its key.
 */
class MercuryPlugin : Plugin<Unit> {
  /**
   * The getter returns the companion singleton, so every instance reports the same key.
   */
  override val key: Plugin.Key<Unit> get() = Companion

  /**
   * Runs with the ContributionScope as receiver, so each bare call below registers into that
   * scope; pluginScope reaches only the calls that take it explicitly.
   */
  override fun ContributionScope.load(pluginScope: PluginScope) {
    createComposePreview()
    logcat()
    avdManager()
    kdoctor()
    syncRunConfigurations(pluginScope)

    // Swift files are matched by the "swift" extension and bound to swiftId. The parser,
    // highlighters, commenter, templates, completion and breakpoint support below are all keyed by
    // that same id, which ties them to this media type.
    registerMediaType(
      FileNameMatcher.Extension("swift"),
      mediaType = SwiftMediaType,
      languageId = swiftId,
      icon = IconKeys.FileTypes.swift,
      tmGrammarName = "Swift",
      tmLanguageId = "swift",
    )
    // This matches the exact file name ".swift-format" rather than an extension, and maps it to
    // JSON instead of Swift.
    registerMediaType(
      FileNameMatcher.Name(".swift-format"),
      mediaType = JsonMediaType,
    )

    registerSwiftEnterHandlers()

    registerSwiftBackspaceHandlers()

    indenter(swiftId, SwiftIndenter())
    // The reformatting handler is registered under the string id "swift-format-reformat"; anything
    // that refers to this handler must use that exact string.
    installReformattingHandler(SwiftFormatReformattingHandler, "swift-format-reformat")
    registerFleetFrontendFormatter(listOf(swiftId), true, SwiftFormatter)

    settings(MercuryPluginLoadClosure)

    worker(MercuryPluginLoadClosure2)

    parser(swiftId, swiftParser)
    nodeHighlighter(swiftId, MercuryPluginLoadClosure3)
    semanticHighlightingMapper(swiftId, SwiftSemanticHighlightingMapper())
    frontendMarkup(swiftId, MercuryPluginLoadClosure4)
    commenter(swiftId, SwiftCommenter())
    swiftPlaceholderHighlighter()
    fileTemplates(swiftId, SwiftFileTemplateProvider)

    mercurySchema()
    // The closure receives the ContributionScope itself (this), not pluginScope.
    runTasks(MercuryPluginLoadClosure5(this))
    // The six run task types below share one modifier; a new run task type gets this behaviour
    // only if it is added here as well.
    runVisibilityModifier(XcodeAppRunTask.TYPE, HideRunTabRunVisibilityModifier)
    runVisibilityModifier(XcodeTestRunTask.TYPE, HideRunTabRunVisibilityModifier)
    runVisibilityModifier(AndroidAppRunTask.TYPE, HideRunTabRunVisibilityModifier)
    runVisibilityModifier(AndroidInstrumentedTestRunTask.TYPE, HideRunTabRunVisibilityModifier)
    runVisibilityModifier(MercuryAppRunTask.TYPE, HideRunTabRunVisibilityModifier)
    runVisibilityModifier(MercuryTestRunTask.TYPE, HideRunTabRunVisibilityModifier)
    // Only the project model API and the three test run task types are handed to the TeamCity
    // resolvers; the app run task types are left out.
    teamCityServiceResolvers(
      MercuryProjectModelApi,
      XcodeTestRunTask.TYPE, MercuryTestRunTask.TYPE, AndroidInstrumentedTestRunTask.TYPE
    )
    // Only the Xcode and Mercury app and test types disable soft wrap in run output; the Android
    // types keep the default.
    runOutputModifier(XcodeAppRunTask.TYPE, DisableSoftWrapRunOutputModifier)
    runOutputModifier(XcodeTestRunTask.TYPE, DisableSoftWrapRunOutputModifier)
    runOutputModifier(MercuryAppRunTask.TYPE, DisableSoftWrapRunOutputModifier)
    runOutputModifier(MercuryTestRunTask.TYPE, DisableSoftWrapRunOutputModifier)
    // Android destinations register with true and no closure. Xcode and Mercury destinations
    // register with false and MercuryPluginLoadClosure8x1. Both loops attach
    // MercuryRunTaskPreprocessor.
    for (type in MercuryRunDestination.ANDROID_TYPES) {
      runDestination(type, true)
      runTaskFrontendPreprocessor(type, preprocessor = MercuryRunTaskPreprocessor)
    }
    for (type in MercuryRunDestination.XCODE_TYPES + MercuryRunDestination.MERCURY_TYPES) {
      runDestination(type, false, MercuryPluginLoadClosure8x1)
      runTaskFrontendPreprocessor(type, preprocessor = MercuryRunTaskPreprocessor)
    }
    // Each type in TYPES gets requestor-id preprocessors for both the destination context and the
    // run task. A type that also appeared in an earlier loop therefore ends up with two run task
    // preprocessors.
    for (type in MercuryRunDestination.TYPES) {
      runDestinationContextFrontendPreprocessor(type, preprocessor = MercuryAddRequestorIdRunDestinationContextFrontendPreprocessor)
      runTaskFrontendPreprocessor(type, preprocessor = MercuryAddRequestorIdRunTaskFrontendPreprocessor)
    }

    terminalMarkupProcessor(MercuryPluginLoadClosure10)
    // Unlike the processor above, this one is built with pluginScope.
    terminalMarkupProcessor(MercuryPluginLoadClosure11(pluginScope))

    registerSwiftNodeAspects()

    registerSwiftQuoteHandlers()
    registerSwiftTypingHandlers()

    registerMercuryProjectEvents()
    registerComposeResourcesEvents()

    createXcodeToolchainDescriptor()

    worker(MercuryPluginLoadClosure12)
    worker(MercuryPluginLoadClosure13)
    worker(MercuryPluginLoadClosure14)
    closeRunningSimulatorsUpdateInterceptors()
    worker(MercuryPluginLoadClosure15)

    // Creates an entity whose preprocessor attribute holds a new
    // XcodeToolchainTerminalPreprocessor instance, made once per load.
    new(RunTerminalPreprocessorEntity) {
      it[RunTerminalPreprocessorEntity.preprocessorAttr] = XcodeToolchainTerminalPreprocessor()
    }

    // Enables breakpoints for Swift through an entity whose language id is swiftId.
    new(LanguageBreakpointSupport) {
      it[LanguageBreakpointSupport.languageIdAttr] = swiftId
    }

    installCompletionPopupSpecifics(swiftId, SwiftCompletionPopupSpecifics)

    // Passes a function reference where the other workers take closure objects.
    worker(::listenForXcodeTargetMembershipSuggestions)

    actions {
      createSwiftFormatConfigFileAction()
      runSwiftIDEReport()
      buildGradleProjectAction()
      buildXcodeProjectAction()
    }
    // xcodeSelectProjectAction is called here with no argument and again below with pluginScope;
    // both results are registered.
    actions(
      linkKotlinToXcodeAction(),
      xcodeSelectProjectAction(),
      convertSvgToVectorDrawableAction,
    )
    // The lambda returns the action ids of the two Xcode goto providers, the development team one
    // and the bundle identifier one.
    reportedActions {
      listOf(
        XcodeSelectDevelopmentTeamGotoProvider.actionId,
        XcodeSetBundleIdentifierGotoProviderFactory.actionId,
      )
    }
    notificationCategory(mercuryCategory)
    mercurySharedExpandedMessageNotificationReporter()
    worker(body = MercuryPluginLoadClosure21())

    // Each factory is registered under its own ID constant. Only the bundle identifier factory is
    // constructed here with pluginScope; the others are passed as they are.
    gotoProviderFactory(MercuryLinkKotlinToXcodeGotoProviderFactory.ID, MercuryLinkKotlinToXcodeGotoProviderFactory)
    gotoProviderFactory(XcodeSelectProjectGotoProviderFactory.ID, XcodeSelectProjectGotoProviderFactory)
    gotoProviderFactory(XcodeSelectDevelopmentTeamGotoProvider.ID, XcodeSelectDevelopmentTeamGotoProvider)
    gotoProviderFactory(XcodeSetBundleIdentifierGotoProviderFactory.ID, XcodeSetBundleIdentifierGotoProviderFactory(pluginScope))
    worker(body = MercuryPluginLoadClosure22(pluginScope))

    actions(
      xcodeSelectProjectAction(pluginScope),
    )
    mercuryFilesTreeExtenders()
    worker(body = MercuryPluginLoadClosure23())
    vectorDrawable()
  }

  /**
   * The companion has no members; it exists only to be this plugin's key.
   */
  companion object : Plugin.Key<Unit>
}
