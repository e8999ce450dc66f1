package fleet.frontend.run.impl

import elnovia.model.FleetActionIds
import fleet.common.run.api.RunOutputKind
import fleet.frontend.actions.actions
import fleet.frontend.run.api.runnerEntryPoint
import fleet.frontend.run.api.ssh.forwardSshAgentShipCommandHandler
import fleet.frontend.run.api.view.registerRunGutterRenderer
import fleet.frontend.run.impl.build.buildOutputView
import fleet.frontend.run.impl.config.frontendRunExtensions
import fleet.frontend.run.impl.config.registerGotoRunConfigGotoProvider
import fleet.frontend.run.impl.config.setupSchema
import fleet.frontend.run.impl.config.startRunConfigSchemaWorkers
import fleet.frontend.run.impl.macro.builtInMacros
import fleet.frontend.run.impl.macro.registerCollapseMacroExtensions
import fleet.frontend.run.impl.ssh.sshAgentForwardingEntrypoint
import fleet.frontend.run.impl.terminal.FleetTool
import fleet.frontend.run.impl.terminal.NewTerminalAction
import fleet.frontend.run.impl.terminal.NewTerminalWithProfileAction
import fleet.frontend.run.impl.terminal.commonTerminalMarkupProducers
import fleet.frontend.run.impl.terminal.initializeTerminalForNewWorkspace
import fleet.frontend.run.impl.terminal.registerTerminalSettingsKeys
import fleet.frontend.run.impl.terminal.startTerminalWorkers
import fleet.frontend.run.impl.terminal.terminalTool
import fleet.frontend.run.impl.terminal.view.terminalViewType
import fleet.frontend.ui.gotoPanel.gotoProviderFactory
import fleet.frontend.ui.gotoPanel.showGotoProviderAction
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.Plugin
import fleet.kernel.plugins.PluginScope

class RunPlugin : Plugin<Unit> {
  companion object : Plugin.Key<Unit>

  override val key: Plugin.Key<Unit> get() = RunPlugin

  override fun ContributionScope.load(pluginScope: PluginScope) {
    builtInMacros()
    registerCollapseMacroExtensions()
    runCloseInterceptors()
    forwardSshAgentShipCommandHandler()
    sshAgentForwardingEntrypoint()
    registerRunSmartModeProblemsActions(pluginScope)
    registerRunGutterRenderer()
    runViewType()
    buildOutputView()
    terminalViewType(pluginScope)
    terminalTool(RunOutputKind.default) { FleetTool }
    registerTerminalSettingsKeys()
    commonTerminalMarkupProducers(pluginScope)
    actions(NewTerminalAction(pluginScope), NewTerminalWithProfileAction(pluginScope))
    startTerminalWorkers()
    initializeTerminalForNewWorkspace()
    frontendRunExtensions()
    startRunConfigSchemaWorkers()
    setupSchema()
    runnerEntryPoint()
    gotoProviderFactory(GotoRunProvider.ID, GotoRunProvider)
    actions(showGotoProviderAction(FleetActionIds.ShowGotoRunPanel.id, "Run & Debug", listOf(GotoRunProvider.ID)))
    registerGotoRunConfigGotoProvider()
    registerGotoActionIds()
    registerRunEvents()
    collectPluginTaskInformation()
  }
}
