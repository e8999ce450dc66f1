package fleet.frontend.run.impl

import fleet.frontend.run.api.ssh.forwardSshAgentShipCommandHandler
import fleet.frontend.run.api.view.registerRunGutterRenderer
import fleet.frontend.run.impl.build.buildOutputView
import fleet.frontend.run.impl.macro.builtInMacros
import fleet.frontend.run.impl.macro.registerCollapseMacroExtensions
import fleet.frontend.run.impl.ssh.sshAgentForwardingEntrypoint
import fleet.frontend.run.impl.terminal.initializeTerminalForNewWorkspace
import fleet.frontend.run.impl.terminal.startTerminalWorkers
import fleet.frontend.run.impl.terminal.view.terminalViewType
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
    startTerminalWorkers()
    initializeTerminalForNewWorkspace()
  }
}
