/*
 * Registers the .NET frontend with the editor when the plugin loads into a ContributionScope. It
 * first runs project-model and action registrations and binds an IJLangCleaner to this plugin's
 * class loader. It then maps file extensions to media types and attaches C# and sln language
 * services (parsers, highlighters, indenter, formatter and more) keyed by cSharpId and SlnId.
 * Run-task gutter actions, notifications, settings, run tasks, actions and C# breakpoint support
 * follow, and the setup helpers run last. Services find their language only through these ids, so
 * the ids passed to registerMediaType and to the later calls must stay the same values.
 */
package fleet.plugins.dotnet.frontend

import fleet.api.workspace.document.MediaType
import fleet.common.language.FileNameMatcher
import fleet.frontend.actions.actions
import fleet.frontend.code.completion.localCompletion
import fleet.frontend.code.formatter.api.fleetFormatterApiFormatterAdapter
import fleet.frontend.code.formatter.api.registerFleetFrontendFormatter
import fleet.frontend.editor.typing.typingAssists
import fleet.frontend.icons.IconKeys
import fleet.frontend.lang.commenter
import fleet.frontend.lang.indenter
import fleet.frontend.lang.nodeAspects
import fleet.frontend.lang.nodeHighlighter
import fleet.frontend.lang.parser
import fleet.frontend.lang.semanticHighlightingMapper
import fleet.frontend.language.registerMediaType
import fleet.frontend.notifications.sharedNotificationReporter
import fleet.frontend.run.api.runTasks
import fleet.frontend.run.api.view.runTaskGutterActions
import fleet.frontend.settings.settings
import fleet.frontend.ui.editor.LanguageBreakpointSupport
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.Plugin
import fleet.kernel.plugins.PluginScope
import fleet.lang.intellij.frontend.IJLangCleaner
import fleet.plugins.dotnet.common.entities.DownloadBackendNotificationEntity
import fleet.plugins.dotnet.common.features.run.DotnetLaunchSettingsRunTask
import fleet.plugins.dotnet.common.features.run.DotnetProjectRunTask
import fleet.plugins.dotnet.common.features.run.DotnetUnitTestRunTask
import fleet.plugins.dotnet.frontend.features.commenter.CSharpCommenter
import fleet.plugins.dotnet.frontend.features.debugger.registerActions
import fleet.plugins.dotnet.frontend.features.diagnostic.setupDiagnosticActions
import fleet.plugins.dotnet.frontend.features.dummyCompletion.DotnetCompletionContributor
import fleet.plugins.dotnet.frontend.features.formatter.FleetSlnIndenter
import fleet.plugins.dotnet.frontend.features.fus.setupStatistic
import fleet.plugins.dotnet.frontend.features.markup.CSharpSemanticHighlightingMapper
import fleet.plugins.dotnet.frontend.features.proj.XmlCompletionContributor
import fleet.plugins.dotnet.frontend.features.projectModel.registerActiveSolutionProvider
import fleet.plugins.dotnet.frontend.features.projectModel.closeActiveSolutionAction
import fleet.plugins.dotnet.frontend.features.projectModel.setActiveSolutionAction
import fleet.plugins.dotnet.frontend.features.projectModel.chooseSolutionAction
import fleet.plugins.dotnet.frontend.features.projectModel.createChooseSolutionFileAction
import fleet.plugins.dotnet.frontend.features.projectModel.resetDotnetBuildTools
import fleet.plugins.dotnet.frontend.features.projectModel.setupBuildTools
import fleet.plugins.dotnet.frontend.features.projectModel.setupDocumentContext
import fleet.plugins.dotnet.frontend.features.projectModel.setupSolutionProperties
import fleet.plugins.dotnet.frontend.features.projectModel.view.newDotnetProjectDialogExt
import fleet.plugins.dotnet.frontend.features.projectModel.view.SolutionViewIcons
import fleet.plugins.dotnet.frontend.features.projectModel.view.setupSolutionView
import fleet.plugins.dotnet.frontend.features.projectModel.view.actions.DotnetActionId
import fleet.plugins.dotnet.frontend.features.projectModel.view.actions.registerDotnetActionIds
import fleet.plugins.dotnet.frontend.features.typingAssists.csharpTypingAssists
import fleet.plugins.dotnet.frontend.features.typingAssists.csIndenter
import elnovia.model.Action

class DotnetPlugin : Plugin<Unit> {

  /**
   * The companion object is the plugin's key, so every DotnetPlugin instance reports the same
   * single key object.
   */
  companion object : Plugin.Key<Unit>

  override val key: Plugin.Key<Unit> = Companion

  /**
   * pluginScope is used only by the cache-invalidation action, which captures it at registration
   * time.
   */
  override fun ContributionScope.load(pluginScope: PluginScope) {
    newDotnetProjectDialogExt()
    registerActions()
    registerActiveSolutionProvider()
    registerDotnetActionIds()
    // the cleaner is bound to the class loader of this plugin
    new(IJLangCleaner) {
      it[IJLangCleaner.loaderAttr] = this@DotnetPlugin.javaClass.classLoader
    }
    val log = FleetDotnet.logger
    // Logging happens only when info level is enabled, so the message is skipped entirely
    // otherwise.
    if (log.isInfoEnabled) {
      log.info("Registering .net plugin extensions")
    }

    // D files get a media type built inline and a null language id, so none of the parser,
    // highlighter or formatter registrations below apply to them.
    registerMediaType(arrayOf<FileNameMatcher>(FileNameMatcher.Extension("d")), MediaType("text", "d"), null, IconKeys.FileTypes.d, "D", "d")
    // cSharpId is the key that the C# parser, mapper, commenter, indenter, typing assists,
    // formatter and breakpoint support below are registered under.
    registerMediaType(arrayOf<FileNameMatcher>(FileNameMatcher.Extension("cs")), cSharpMediaType, cSharpId, IconKeys.FileTypes.cSharp, "C#", "csharp")
    registerMediaType(arrayOf<FileNameMatcher>(FileNameMatcher.Extension("sln")), SlnMediaType, SlnId, SolutionViewIcons.solution, "Dotnet sln", "sln")
    // Files with the nuget.cache extension reuse JsonMediaType and rely on the defaults for the
    // remaining parameters, so they get no language id, icon or display name of their own here.
    registerMediaType(arrayOf<FileNameMatcher>(FileNameMatcher.Extension("nuget.cache")), JsonMediaType)

    // The two completion contributors are registered under distinct string ids; both are local and
    // are not tied to a language id in these calls.
    localCompletion("DotNet-XmlCompletionContributor", XmlCompletionContributor)
    localCompletion("DotNet-FrosiaCompletion", DotnetCompletionContributor)
    parser(cSharpId, csharpParser)
    semanticHighlightingMapper(cSharpId, CSharpSemanticHighlightingMapper())
    commenter(cSharpId, CSharpCommenter())
    indenter(cSharpId, csIndenter)
    typingAssists(cSharpId, csharpTypingAssists)
    // One call registers all four project-model actions for closing, setting and choosing the
    // active solution and for resetting build tools.
    actions(closeActiveSolutionAction, setActiveSolutionAction, resetDotnetBuildTools, chooseSolutionAction)

    nodeHighlighter(cSharpId, DotnetPluginLoadClosure2)

    parser(SlnId, slnParser)
    indenter(SlnId, FleetSlnIndenter)

    // A single formatter serves both sln and C# documents, and requiresSmartMode = true marks it
    // as needing smart mode to run.
    registerFleetFrontendFormatter(listOf(SlnId, cSharpId), requiresSmartMode = true, fleetFormatterApiFormatterAdapter())

    nodeHighlighter(SlnId, DotnetPluginLoadClosure3)

    nodeAspects(DotnetPluginLoadClosure4)

    // Gutter actions are registered separately for each run-task type, so project, launch-settings
    // and unit-test tasks can each get different actions.
    runTaskGutterActions(DotnetProjectRunTask.TYPE, body = DotnetPluginLoadClosure5)

    runTaskGutterActions(DotnetLaunchSettingsRunTask.TYPE, body = DotnetPluginLoadClosure6)

    runTaskGutterActions(DotnetUnitTestRunTask.TYPE, body = DotnetPluginLoadClosure7)

    // The reporter is bound to DownloadBackendNotificationEntity by class, so it applies to
    // entities of exactly that type.
    sharedNotificationReporter(DownloadBackendNotificationEntity::class, DotnetPluginLoadClosure8)

    settings(DotnetPluginLoadClosure9)

    runTasks(DotnetPluginLoadClosure10)

    // The action id comes from DotnetActionId.InvalidateResharperCaches, and the perform callback
    // is built with the pluginScope passed to load.
    actions(Action(DotnetActionId.InvalidateResharperCaches.id, "Invalidate ReSharper Caches", perform = DotnetPluginLoadClosure11(pluginScope)))

    // Breakpoint support is declared for the C# language id only; sln and D files get none from
    // this call.
    new(LanguageBreakpointSupport) {
      it[LanguageBreakpointSupport.languageIdAttr] = cSharpId
    }

    // These helpers run after every registration above, at the end of load.
    setupDiagnosticActions()
    createChooseSolutionFileAction()
    setupStatistic()
    setupBuildTools()
    setupSolutionView()
    setupSolutionProperties()
    setupDocumentContext()
  }
}
