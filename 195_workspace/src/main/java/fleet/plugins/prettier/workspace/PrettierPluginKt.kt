/*
 * Watches the Prettier mode and binary-path settings and decides which formatter, if any, the
 * workspace should use. A worker combines the two setting flows and hands each resulting pair to a
 * handler built from the plugin scope. getFormatterForMode turns a mode and a path/host pair into
 * a FormatterInfo or null. queryPrettierSettingValueWithHost resolves a setting together with the
 * host it applies to, and queryPrettierSettingValue keeps only the value.
 */
package fleet.plugins.prettier.workspace

import fleet.api.FileAddress
import fleet.api.HostId
import fleet.api.ProtocolPath
import fleet.common.fs.SharedWorkspaceRootEntity
import fleet.common.settings.SettingsFileLocation
import fleet.common.settings.SettingsKey
import fleet.common.settings.queryAllSettingsKeyWithLocations
import fleet.common.topology.Host
import fleet.common.waitForCurrentWorkspace
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.PluginScope
import fleet.kernel.plugins.worker
import fleet.kernel.rete.asValuesFlow
import fleet.kernel.rete.query
import fleet.plugins.prettier.common.PrettierSettings
import fleet.util.async.throttleLatest
import kotlin.time.Duration.Companion.milliseconds
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filterNotNull

private const val PRETTIER_FORMATTER_ID = "prettier"

internal fun ContributionScope.prettierWorker(pluginScope: PluginScope) {
    worker("prettier mode and glob watcher") {
        // Suspends until a current workspace exists, so the settings queries below run only after
        // that.
        waitForCurrentWorkspace()
        // Null query results are dropped, so a mode reaches combine only when it has a value.
        val modeSettingFlow = query(PrettierPluginPrettierWorkerModeSettingFlowClosure1x1)
            .asValuesFlow()
            .filterNotNull()
        val prettierBinaryFlow = PrettierPluginPrettierWorkerInvokeSuspendInlinedMapClosure1x1(
            query(PrettierPluginPrettierWorkerPrettierBinarySettingFlowClosure1x1)
                .asValuesFlow()
                .filterNotNull())
            .distinctUntilChanged()
            .throttleLatest(500.milliseconds)
        // Emits nothing until both flows have produced a value, then a pair on every change of
        // either; collectLatest cancels the handler still running for the previous pair.
        combine(modeSettingFlow, prettierBinaryFlow) { a, b -> a to b }
            .collectLatest(PrettierPluginPrettierWorkerClosure1x2(pluginScope))
    }
}

internal suspend fun getFormatterForMode(
    mode: PrettierSettings.Mode,
    binaryPathStr: Pair<String, HostId>,
    modeScope: CoroutineScope,
): FormatterInfo? = when (mode) {
    PrettierSettings.Mode.Disabled -> {
        null
    }
    PrettierSettings.Mode.Auto -> {
        PrettierFactory.anyLocalFormatter(modeScope)
    }
    PrettierSettings.Mode.Enabled -> {
        val binaryPath = binaryPathStr.first
        val hostId = binaryPathStr.second
        val host = Host.lookup(hostId)
        // Each of these yields null: an empty path, an unknown host, or a path that does not parse
        // for that host's OS; for example ("", h) never reaches the factory.
        binaryPath.ifEmpty { null }?.let { rawAddress ->
            host?.let { host ->
                ProtocolPath.ofOrNull(rawAddress, host.os)?.let {
                    FileAddress(hostId, it)
                }?.let {
                    PrettierFactory.formatterBySpecificPath(it)
                }
            }
        }
    }
}

// Prefers the value from the top-level project settings, then the host settings, then the key's default.
internal fun <T> queryPrettierSettingValueWithHost(key: SettingsKey<T>): Pair<T, HostId>? {
    // Without a shared workspace root there is nothing to resolve against, so the caller gets null
    // rather than the default.
    val ws = SharedWorkspaceRootEntity.all().firstOrNull()
        ?: return null
    val allValues = queryAllSettingsKeyWithLocations(key)
    val wsValue = allValues.mapNotNull {
        val host = (it.second as? SettingsFileLocation.Host) ?: return@mapNotNull null
        it.first to host
    }.firstOrNull()
    val projLocations = allValues.mapNotNull {
        val host = (it.second as? SettingsFileLocation.Project) ?: return@mapNotNull null
        it.first to host
    }
    // Only a project settings file whose path equals the workspace directory's path counts; host
    // ids are not compared, and nested project settings are ignored.
    val topLevelProjLocation = projLocations.firstOrNull { it.second.file.path == ws.dirAddress.path }
    return topLevelProjLocation?.let {
        it.first to it.second.file.hostId
    } ?: wsValue?.let {
        it.first to it.second.hostId
    } ?: (key.defaultValue to ws.dirAddress.hostId)
}

internal fun <T> queryPrettierSettingValue(key: SettingsKey<T>): T {
    // Falls back to the default only when there is no workspace root, since the call above
    // otherwise always returns a value.
    return queryPrettierSettingValueWithHost(key)?.first ?: key.defaultValue
}
