package fleet.frontend.code

import fleet.frontend.code.completion.completionExtensions
import fleet.frontend.code.completion.completionWorkers
import fleet.frontend.code.completion.registerCompletionReporting
import fleet.frontend.code.completion.ui.registerCompletionActionIds
import fleet.frontend.code.daemon.codeVision.ui.codeVisionInterlineExt
import fleet.frontend.code.daemon.daemonActions
import fleet.frontend.code.daemon.daemonExtensions
import fleet.frontend.code.daemon.inlayHint.inlayHintsExt
import fleet.frontend.code.daemon.inlayHint.suspendInlayExt
import fleet.frontend.code.daemon.startDaemonWorker
import fleet.frontend.code.daemon.ui.altEnterPopupView
import fleet.frontend.code.daemon.ui.altEnterSettingKeysExt
import fleet.frontend.code.daemon.ui.daemonPostlineExt
import fleet.frontend.code.daemon.ui.documentationPopupView
import fleet.frontend.code.daemon.ui.identifierUsagesPostlineExt
import fleet.frontend.code.daemon.ui.problemsViewEntrypoint
import fleet.frontend.code.documentation.documentationExtensions
import fleet.frontend.code.elementInfo.elementInfoExtensions
import fleet.frontend.code.extract.extractVariableExtensions
import fleet.frontend.code.extract.registerRenderingFunction
import fleet.frontend.code.formatter.api.formatterExtensions
import fleet.frontend.code.formatter.api.registerOnTheFlyFormattingExtensions
import fleet.frontend.code.highlighting.installGlobalPlaceholderHighlighterMachinery
import fleet.frontend.code.inlineCompletion.inlineCompletionExt
import fleet.frontend.code.navigation.navigationActions
import fleet.frontend.code.parameter.parameterInfoExtensions
import fleet.frontend.code.parameter.parameterInfoPopupView
import fleet.frontend.code.rename.renameActions
import fleet.frontend.code.rename.renameExtensions
import fleet.frontend.code.rename.ui.renameUIExt
import fleet.frontend.code.snippets.emptyPlaceholderInlayExt
import fleet.frontend.code.snippets.snippetsActions
import fleet.frontend.code.symbols.gotoSymbol
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.Plugin
import fleet.kernel.plugins.PluginScope

/** The frontend plugin of code insight: completion, analysis, documentation, formatting, navigation, rename, snippets. */
class CodePlugin : Plugin<Unit> {
  override val key get() = Companion

  companion object : Plugin.Key<Unit>

  override fun ContributionScope.load(pluginScope: PluginScope) {
    completionExtensions(pluginScope)
    completionWorkers(pluginScope)
    registerCompletionReporting()
    registerCompletionActionIds()
    daemonExtensions()
    startDaemonWorker(pluginScope)
    daemonActions()
    daemonPostlineExt()
    identifierUsagesPostlineExt()
    altEnterSettingKeysExt()
    altEnterPopupView()
    documentationPopupView()
    problemsViewEntrypoint()
    codeVisionInterlineExt()
    inlayHintsExt()
    suspendInlayExt()
    emptyPlaceholderInlayExt()
    documentationExtensions()
    elementInfoExtensions()
    registerRenderingFunction()
    extractVariableExtensions(pluginScope)
    formatterExtensions(pluginScope)
    registerOnTheFlyFormattingExtensions()
    installGlobalPlaceholderHighlighterMachinery()
    // Registers the inline completion's actions, toolbar, highlighter worker, settings and highlighting actions too.
    inlineCompletionExt(pluginScope)
    navigationActions()
    parameterInfoPopupView()
    parameterInfoExtensions()
    renameActions()
    renameExtensions()
    renameUIExt()
    snippetsActions(pluginScope)
    gotoSymbol()
  }
}
