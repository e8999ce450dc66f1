/*
 * Registers how Go runtimes are found and bound: one provider reacting to the Go compilers setting
 * per host, one project provider under BACKEND_PROVIDER, and a binding of GO_ROOT to the Go
 * runtime kind. Both providers emit through channelFlow, whose closures send lists of
 * descriptions.
 */
package fleet.go.workspace

import fleet.go.common.GO_RUNTIME_KIND
import fleet.go.common.goCompilersSettingKey
import fleet.go.protocol.GO_ROOT
import fleet.kernel.plugins.ContributionScope
import fleet.toolchain.common.api.ToolchainProviderId
import fleet.toolchain.workspace.api.bindToolchain
import fleet.toolchain.workspace.api.projectToolchainProvider
import fleet.toolchain.workspace.api.reactiveSettingToolchainProvider
import kotlinx.coroutines.flow.channelFlow

/**
 * Created on first access; the project provider's closure in this package logs the source
 * directory through it.
 */
internal val logger by lazy(GoToolchainLoggerClosure2)

val BACKEND_PROVIDER: ToolchainProviderId = ToolchainProviderId("fleet.go.root.backend")

fun ContributionScope.goToolchain() {
  reactiveSettingToolchainProvider(GO_RUNTIME_KIND, goCompilersSettingKey) { host, settingsQuery ->
    channelFlow(GoToolchainGoToolchainClosure1x1(settingsQuery, host))
  }

  projectToolchainProvider(BACKEND_PROVIDER, GO_RUNTIME_KIND, 3) { projectRoot ->
    channelFlow(GoToolchainGoToolchainClosure2x1(projectRoot))
  }

  bindToolchain(GO_ROOT, GO_RUNTIME_KIND, GoToolchainGoToolchainClosure3)
}
