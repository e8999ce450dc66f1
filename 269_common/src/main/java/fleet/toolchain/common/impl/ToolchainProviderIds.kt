package fleet.toolchain.common.impl

import fleet.common.settings.SettingsKey
import fleet.toolchain.common.api.ToolchainProviderId

/**
 * The provider of toolchains read from a settings key; one id per key, so registering a key twice
 * gives the same provider.
 */
fun getToolchainProviderId(settingsKey: SettingsKey<*>): ToolchainProviderId = ToolchainProviderId("settings:${settingsKey.key}")

@JvmName("toolchainProviderIdOf")
fun SettingsKey<*>.getToolchainProviderId(): ToolchainProviderId = getToolchainProviderId(this)
