/*
 * Produces the coroutine context that the desktop dock runs under, as a suspend function from a
 * scope to a context. The constructor holds startup results, most of them as Deferred values from
 * other startup work, plus a few ready objects such as the exit handler and the module layers
 * storage. Invoking it suspends until the awaited values complete, then joins them with keyed
 * DockContextElement wrappers into a single context. Some values are wrapped still unawaited, so
 * code that reads those keys gets the Deferred itself and awaits it there.
 */
package fleet.dock.desktop

import fleet.dock.api.DockContextElement
import fleet.dock.api.DockExit
import fleet.dock.api.DockPaths
import fleet.dock.api.KeychainApi
import fleet.dock.api.LocalStorageState
import fleet.dock.api.SelectedThemeState
import fleet.dock.bootstrap.DockModuleLayersStorage
import fleet.dock.connectors.anonymizedMachineIdGenerator as anonymizedMachineIdGeneratorKey
import fleet.dock.connectors.dockModuleLayerLoaderKey
import fleet.dock.connectors.fus.aiFusAllowedStateFlow
import fleet.dock.connectors.isNewUser
import fleet.dock.connectors.isUnderRosetta
import fleet.dock.connectors.proxySettings
import fleet.dock.connectors.settingsDockContextElementKey
import fleet.dock.connectors.shellEnvironment
import fleet.dock.connectors.shipAutoUpdateEnabledKey
import fleet.dock.connectors.surveyNotificationShownTimestamp
import fleet.dock.connectors.trustManager
import fleet.net.HttpClientApi
import fleet.preferences.shipAutoUpdateEnabled
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.reflect.KFunction
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.flow.MutableStateFlow
import elnovia.windowManagement.api.FileManager
import elnovia.windowManagement.api.FileManagerCoroutineContextElement
import java.util.concurrent.atomic.AtomicReference
import javax.net.ssl.TrustManager

/**
 * Builds the dock's coroutine context, awaiting each startup service in turn.
 */
internal class DesktopDockMainExitCodeMergedContextClosure1x1x6x1x1x2x1x2x2x2x2x2x2x2x2x2x4x2x1x1x1x2x2x2x5x1x1x1x2x2x2x2x2x1(
                        private val dockPaths: Deferred<DockPaths>,
                        private val localSettings: Deferred<Map<String, String>>,
                        private val shellEnvironmentDeferred: Deferred<Map<String, String>>,
                        private val proxySettingsDeferred: Deferred<Map<String, String>>,
                        private val httpClientApi: Deferred<HttpClientApi>,
                        private val localStorageCreationResult: Deferred<LocalStorageCreationResult>,
                        private val shutdown: DockExit,
                        private val keychain: Deferred<KeychainApi?>,
                        private val supervisorShipApiContext: Deferred<CoroutineContext>,
                        private val trustedPluginState: Deferred<LocalStorageState>,
                        private val selectedThemeState: Deferred<SelectedThemeState>,
                        private val anonymizedMachineIdGenerator: KFunction<String>,
                        private val fileManager: Deferred<FileManager>,
                        private val trustManagerDeferred : Deferred<TrustManager?>,
                        private val dockModuleLayersStorage: DockModuleLayersStorage) : suspend (CoroutineScope) -> CoroutineContext {
  /**
   * Each invocation builds a new context and creates new mutable holders, so contexts from
   * separate calls share no AtomicReference or state flow.
   */
  override suspend fun invoke(scope: CoroutineScope): CoroutineContext {
    // Awaits run left to right, so the first unfinished Deferred blocks the rest. When
    // CoroutineContext plus meets an element whose key is already present, the later one replaces
    // it, so the order of terms decides which value wins. A null keychain adds
    // EmptyCoroutineContext, which leaves the context unchanged. The storage result is awaited
    // twice, and the second await returns the completed value at once. The isUnderRosetta entry is
    // a lazy, so its value is computed only when first read.
    return dockPaths.await() + DockContextElement(shipAutoUpdateEnabledKey, shipAutoUpdateEnabled) +
           DockContextElement(settingsDockContextElementKey, localSettings) +
           DockContextElement(shellEnvironment, shellEnvironmentDeferred) +
           DockContextElement(proxySettings, proxySettingsDeferred) +
           httpClientApi.await() +
           localStorageCreationResult.await().localStorage +
           DockContextElement(isNewUser, localStorageCreationResult.await().isLocalStorageCreated) +
           shutdown +
           (keychain.await() ?: EmptyCoroutineContext) +
           DockContextElement(surveyNotificationShownTimestamp, AtomicReference()) +
           DockContextElement(isUnderRosetta, lazy(DesktopDockMainExitCodeMergedContextClosure1x1x6x1x1x2x1x2x2x2x2x2x2x2x2x2x4x2x1x1x1x2x2x2x5x1x1x1x2x2x2x2x2x1x1)) +
           DockContextElement(dockModuleLayerLoaderKey, DesktopDockMainExitCodeMergedContextClosure1x1x6x1x1x2x1x2x2x2x2x2x2x2x2x2x4x2x1x1x1x2x2x2x5x1x1x1x2x2x2x2x2x1x2(dockModuleLayersStorage)) +
           DockContextElement(aiFusAllowedStateFlow, MutableStateFlow(null)) +
           supervisorShipApiContext.await() +
           trustedPluginState.await() +
           selectedThemeState.await() +
           DockContextElement(anonymizedMachineIdGeneratorKey, anonymizedMachineIdGenerator) +
           FileManagerCoroutineContextElement(fileManager.await()) +
           DockContextElement(trustManager, trustManagerDeferred)
  }
}
