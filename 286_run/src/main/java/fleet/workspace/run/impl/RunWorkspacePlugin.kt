/*
 * Defines the run plugin, whose load step contributes what the run feature needs in a workspace.
 * On load, it registers three remote APIs as workspace services under "run" and installs output
 * attachers and publishers. It then starts background workers for builds, terminals, run
 * configurations, providers, the runner and test tree merging. Further extensions follow for
 * tests, command-line and Alacritty launching, downloads, remote Unix sockets, process info,
 * recent run configs, backend restarts and env files. Components that need it share the single
 * pluginScope passed to load.
 */
package fleet.workspace.run.impl

import fleet.common.run.api.AttachApi
import fleet.common.run.impl.ssh.SshAgentApi
import fleet.common.topology.register
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.Plugin
import fleet.kernel.plugins.PluginScope
import fleet.kernel.plugins.worker
import fleet.plugins.smartMode.workspace.restartBackendInterceptor
import fleet.protocol.run.RunAnythingApi
import fleet.workspace.run.api.AlacrittyOutputAttacher
import fleet.workspace.run.api.PtyOutputAttacher
import fleet.workspace.run.api.StandardOutputAttacher
import fleet.workspace.run.api.WorkspaceRunAnythingService
import fleet.workspace.run.api.download.createDownloadExtensions
import fleet.workspace.run.api.test.createTestNodeOutputWorker
import fleet.workspace.run.impl.alacritty.createAlacrittyLauncher
import fleet.workspace.run.impl.build.backendBuildProgressUpdating
import fleet.workspace.run.impl.processInfo.createProcessInfoProcessors
import fleet.workspace.run.impl.ssh.SshAgentApiImpl
import fleet.workspace.run.impl.ssh.createRemoteUnixSocketWorker
import fleet.workspace.run.impl.terminal.startAlacrittyWorker
import fleet.workspace.run.impl.terminal.startTerminalWorker
import fleet.workspace.run.impl.test.createTestTreeProcessors
import fleet.workspace.run.impl.test.rerunTreeMerger
import fleet.workspace.run.impl.warmup.warmupExtensions
import fleet.workspace.topology.workspaceServices
import fleet.rpc.remoteApiDescriptor

class RunWorkspacePlugin : Plugin<Unit> {
  /**
   * The key is the companion object, so the name RunWorkspacePlugin itself serves wherever this
   * plugin's Plugin.Key is needed.
   */
  override val key: Plugin.Key<Unit> = RunWorkspacePlugin

  companion object : Plugin.Key<Unit>

  override fun ContributionScope.load(pluginScope: PluginScope) {

    warmupExtensions()

    workspaceServices("run") {
      // The attach and SSH agent implementations receive pluginScope, while the run-anything
      // service is created without it.
      register(remoteApiDescriptor<AttachApi>(), AttachApiImpl(pluginScope))
      register(remoteApiDescriptor<SshAgentApi>(), SshAgentApiImpl(pluginScope))
      register(remoteApiDescriptor<RunAnythingApi>(), WorkspaceRunAnythingService())
    }

    // Output publishers and attachers
    outputAttacher(StandardOutputAttacher)
    outputAttacher(PtyOutputAttacher(pluginScope))
    outputPublisher(PtyOutputPublisher(pluginScope))
    /**
     * Only the Alacritty attacher and publisher are registered with the extra argument 3.
     */
    outputAttacher(AlacrittyOutputAttacher(pluginScope), 3)
    outputPublisher(AlacrittyOutputPublisher, 3)

    // Build
    worker {
      backendBuildProgressUpdating(pluginScope)
    }

    // Terminals
    worker {
      startTerminalWorker()
    }
    /**
     * These function references go to worker directly, while the build, terminal, runner and
     * merger workers wrap their calls in a lambda.
     */
    worker(::startAlacrittyWorker)

    // Configs
    createRunConfigWatcher()

    // Providers
    worker(::startProvidedRunConfigPresentationWorker)
    worker(::fetchExternalRunTasks)
    worker(::collectExecutionTasks)
    worker(::showNotificationOnExecutionProblem)

    // Runner
    worker {
      runner(pluginScope)
    }

    worker {
      rerunTreeMerger(pluginScope)
    }

    // Test
    createTestNodeOutputWorker()

    // Launch Command Line
    createCommandLineLauncher()

    // Launch Alacritty
    createAlacrittyLauncher()

    createDownloadExtensions()

    createRemoteUnixSocketWorker(pluginScope)

    createProcessInfoProcessors()

    createTestTreeProcessors()

    recentRunConfigsEntryPoint()

    restartBackendInterceptor(StopBackendRunInterceptor())

    envFilePreprocessor()
  }
}
