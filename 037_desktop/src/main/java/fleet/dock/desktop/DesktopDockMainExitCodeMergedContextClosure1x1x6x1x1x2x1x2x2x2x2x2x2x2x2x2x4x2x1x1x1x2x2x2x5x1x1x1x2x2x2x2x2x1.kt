/*
 * Assembles one coroutine context for the desktop dock from startup results that are computed
 * elsewhere and handed in as deferred values. The class is itself a suspending function from a
 * coroutine scope to a context, so a caller invokes it once that scope exists and gets back the
 * merged context. Some deferred values are awaited while the context is built, while others are
 * stored still unresolved inside dock context elements, leaving their consumers to await them.
 * Each call also creates a fresh AtomicReference and MutableStateFlow, so contexts from two calls
 * share no such mutable state.
 */
package fleet.dock.desktop

import fleet.dock.api.DockContextElement
import fleet.dock.api.DockExit
import fleet.dock.api.DockPaths
import fleet.dock.api.KeychainApi
import fleet.dock.api.LocalStorageState
import fleet.dock.api.SelectedThemeState
import fleet.dock.bootstrap.DockModuleLayersStorage
import fleet.dock.bootstrap.FleetDistributionLayout
import fleet.dock.connectors.anonymizedMachineIdGenerator as anonymizedMachineIdGeneratorKey
import fleet.dock.connectors.dockModuleLayerLoaderKey
import fleet.dock.connectors.isNewUser
import fleet.dock.connectors.isUnderRosetta
import fleet.dock.connectors.proxySettings
import fleet.dock.connectors.settingsDockContextElementKey
import fleet.dock.connectors.shellEnvironment
import fleet.dock.connectors.shipAutoUpdateEnabledKey
import fleet.dock.connectors.surveyNotificationShownTimestamp
import fleet.dock.connectors.trustManager
import fleet.dock.connectors.fus.aiFusAllowedStateFlow
import fleet.net.HttpClientApi
import fleet.preferences.shipAutoUpdateEnabled
import java.util.concurrent.atomic.AtomicReference
import javax.net.ssl.TrustManager
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.reflect.KFunction
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.flow.MutableStateFlow
import elnovia.windowManagement.api.FileManager
import elnovia.windowManagement.api.FileManagerCoroutineContextElement

/**
 * Builds the dock's coroutine context by awaiting the startup services one after another
 * and combining them with the dock context elements.
 */
internal class DesktopDockMainExitCodeMergedContextClosure1x1x6x1x1x2x1x2x2x2x2x2x2x2x2x2x4x2x1x1x1x2x2x2x5x1x1x1x2x2x2x2x2x1(
  private val dockPaths: Deferred<DockPaths>,
  private val localSettings: Deferred<Map<String, String?>>,
  private val shellEnvironmentDeferred: Deferred<Map<String, String?>>,
  private val proxySettingsDeferred: Deferred<Map<String, String?>>,
  private val httpClientApi: Deferred<HttpClientApi>,
  private val localStorageCreationResult: Deferred<LocalStorageCreationResult>,
  private val shutdown: DockExit,
  private val keychain: Deferred<KeychainApi?>,
  private val supervisorShipApiContext: Deferred<CoroutineContext>,
  private val trustedPluginState: Deferred<LocalStorageState>,
  private val selectedThemeState: Deferred<SelectedThemeState>,
  private val dock: DesktopDock,
  private val distributionLayout: FleetDistributionLayout,
  private val anonymizedMachineIdGenerator: KFunction<String>,
  private val fileManager: Deferred<FileManager>,
  private val trustManagerDeferred: Deferred<TrustManager>,
  private val dockModuleLayersStorage: DockModuleLayersStorage,
) : suspend (CoroutineScope) -> CoroutineContext {

  /**
   * The scope argument is used only to start the self-updater through the dock; everything else
   * comes from constructor fields. If any awaited deferred value fails or is cancelled, the
   * exception propagates out of this call and no context is returned.
   */
  override suspend fun invoke(spannedScope: CoroutineScope): CoroutineContext {
    // Operands are evaluated left to right, so the awaits suspend in written order and
    // initializeSelfUpdater runs only after the earlier awaits finish. With plus, an element whose
    // key already appears replaces the earlier one, so order decides which wins on a clash. The
    // local storage result is awaited twice, and the second await returns the already completed
    // value. A null keychain adds nothing, since it becomes the empty context. The isUnderRosetta
    // value is wrapped in lazy and computed on first access, and the machine id generator is
    // stored as a function reference without being called.
    return dockPaths.await() + DockContextElement(shipAutoUpdateEnabledKey, shipAutoUpdateEnabled) +
           DockContextElement(settingsDockContextElementKey, localSettings) + DockContextElement(shellEnvironment, shellEnvironmentDeferred) +
           DockContextElement(proxySettings, proxySettingsDeferred) + httpClientApi.await() +
           localStorageCreationResult.await().localStorage + DockContextElement(isNewUser, localStorageCreationResult.await().isLocalStorageCreated) +
           shutdown + (keychain.await() ?: EmptyCoroutineContext) + DockContextElement(
      surveyNotificationShownTimestamp, AtomicReference()) +
           DockContextElement(isUnderRosetta, lazy(DesktopDockMainExitCodeMergedContextClosure1x1x6x1x1x2x1x2x2x2x2x2x2x2x2x2x4x2x1x1x1x2x2x2x5x1x1x1x2x2x2x2x2x1x1)) +
           DockContextElement(dockModuleLayerLoaderKey,
                              DesktopDockMainExitCodeMergedContextClosure1x1x6x1x1x2x1x2x2x2x2x2x2x2x2x2x4x2x1x1x1x2x2x2x5x1x1x1x2x2x2x2x2x1x2(dockModuleLayersStorage)) +
           DockContextElement(aiFusAllowedStateFlow, MutableStateFlow<Boolean?>(null)) + supervisorShipApiContext.await() +
           trustedPluginState.await() + selectedThemeState.await() +
           dock.initializeSelfUpdater(spannedScope, distributionLayout) + DockContextElement(anonymizedMachineIdGeneratorKey,
                                                                                             anonymizedMachineIdGenerator) +
           FileManagerCoroutineContextElement(fileManager.await()) + DockContextElement(trustManager, trustManagerDeferred)

  }
}
