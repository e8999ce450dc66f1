package fleet.mercury.workspace

import fleet.kernel.plugins.ContributionScope
import fleet.kernel.rete.matchesFlow
import fleet.mercury.common.queryNotEmpty
import fleet.mercury.common.xcodeRuntimesSettingKey
import fleet.mercury.protocol.FleetXcodeFinderApi
import fleet.mercury.protocol.XCODE_TOOLCHAIN_KEY
import fleet.mercury.protocol.xcodeToolchainKind
import fleet.toolchain.common.api.ToolchainProviderId
import fleet.toolchain.protocol.ToolchainDescription
import fleet.toolchain.workspace.api.bindToolchain
import fleet.toolchain.workspace.api.hostToolchainProvider
import fleet.toolchain.workspace.api.reactiveSettingToolchainProvider
import kotlinx.coroutines.flow.channelFlow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map

/** Made on first use. */
internal val xcodeToolchainLogger by lazy(XcodeToolchainLoggerClosure2)

private val XCODE_BACKEND_PROVIDER = ToolchainProviderId("fleet.mercury.xcode.backend")
private val XCODE_ENVIRONMENT_PROVIDER = ToolchainProviderId("fleet.mercury.xcode.env")

/**
 * Registers the Xcode installations of a host as toolchains: those set in the settings, those the finder service
 * detects, and the one DEVELOPER_DIR names; the toolchain is bound to the Xcode configurator.
 */
fun ContributionScope.createXcodeToolchain() {
  reactiveSettingToolchainProvider(xcodeToolchainKind, xcodeRuntimesSettingKey) { host, settingsQuery ->
    channelFlow(XcodeToolchainCreateXcodeToolchainClosure1x1(settingsQuery, host))
  }

  hostToolchainProvider(XCODE_BACKEND_PROVIDER, xcodeToolchainKind, 2) { host ->
    flow<Any?> {
      FleetXcodeFinderApi.queryNotEmpty().matchesFlow().collect(XcodeToolchainBackendCollector<Unit>(this, host))
    }.map { asToolchainList(it) }
  }

  hostToolchainProvider(XCODE_ENVIRONMENT_PROVIDER, xcodeToolchainKind, 1) { host ->
    flow<Any?> {
      FleetXcodeFinderApi.queryNotEmpty().matchesFlow().collect(XcodeToolchainEnvironmentCollector<Unit>(this, host))
    }.map { asToolchainList(it) }
  }

  bindToolchain(XCODE_TOOLCHAIN_KEY, xcodeToolchainKind, XcodeToolchainCreateXcodeToolchainClosure4)
}

// The collectors emit only lists of toolchain descriptions.
@Suppress("UNCHECKED_CAST")
private fun asToolchainList(value: Any?): List<ToolchainDescription> = value as List<ToolchainDescription>
