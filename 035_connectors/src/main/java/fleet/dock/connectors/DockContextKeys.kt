package fleet.dock.connectors

import fleet.dock.api.DockContextElement
import fleet.dock.api.LocalStorageKey
import fleet.dock.api.LocalStorageState
import fleet.util.modules.ModuleInfo
import kotlinx.coroutines.Deferred
import java.util.concurrent.atomic.AtomicReference
import javax.net.ssl.TrustManager
import kotlin.reflect.KFunction

/** The environment of the user's login shell, loaded in the background. */
val shellEnvironment: DockContextElement.Key<Deferred<Map<String, String>>> = DockContextElement.Key("fleet.dock.shellEnvironment")

/** The proxy entries of the shell environment (`http_proxy`, `no_proxy`, …). */
val proxySettings: DockContextElement.Key<Deferred<Map<String, String>>> = DockContextElement.Key("fleet.dock.proxySettings")

/** The trust manager of the system certificates, loaded on first use; null when none could be built. */
val trustManager: DockContextElement.Key<Deferred<TrustManager?>> = DockContextElement.Key("fleet.dock.trustManager")

/** Whether the local storage was created by this start, i.e. the user runs the program for the first time. */
val isNewUser: DockContextElement.Key<Boolean> = DockContextElement.Key("fleet.dock.isNewUser")

/** Whether ships update themselves. */
val shipAutoUpdateEnabledKey: DockContextElement.Key<Boolean> = DockContextElement.Key("fleet.dock.shipAutoUpdateEnabled")

/** When a survey notification was shown in this run (epoch millis); null until one frontend shows it. */
val surveyNotificationShownTimestamp: DockContextElement.Key<AtomicReference<Long?>> =
  DockContextElement.Key("fleet.dock.surveyNotificationShownTimestamp")

/** Whether the process runs translated by Rosetta on an arm Mac; computed on first use. */
val isUnderRosetta: DockContextElement.Key<Lazy<Boolean>> = DockContextElement.Key("fleet.dock.isUnderRosetta")

/** Loads module layers above the dock API layer, one per key, shared by all ships. */
val dockModuleLayerLoaderKey: DockContextElement.Key<(Any, Set<ModuleInfo>) -> ModuleLayer?> =
  DockContextElement.Key("fleet.dock.moduleLayerLoader")

/** Makes the anonymized id of this machine for a salt. */
val anonymizedMachineIdGenerator: DockContextElement.Key<KFunction<String>> = DockContextElement.Key("fleet.dock.anonymizedMachineIdGenerator")

/** The version of the dock API this dock offers; ships state the version they require. */
val dockApiVersion: DockContextElement.Key<String> = DockContextElement.Key("fleet.dock.apiVersion")

/** The plugins the user trusts, as stored JSON. */
val trustedPluginsStateKey: LocalStorageState.Key = LocalStorageState.Key(LocalStorageKey("trustedPlugins", "1"))
