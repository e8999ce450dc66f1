/*
 * Gives access to one shared CEF application held in a CefApplicationEntity, and starts that
 * application from a JCEF distribution. Readers suspend until the entity exists, then check or
 * unwrap the application it holds. Registration starts a worker that applies a change built from a
 * closure over the plugin scope. Creation resolves the distribution path, picks bundle-aware or
 * default startup by a property, then suspends until CEF reports INITIALIZED, releasing the
 * application if cancelled meanwhile.
 */
package fleet.plugins.jcef.frontend

import fleet.api.Platform
import fleet.api.ProtocolPath
import fleet.kernel.change
import fleet.kernel.waitForNotNull
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.PluginScope
import fleet.kernel.plugins.worker
import fleet.plugins.jcef.dock.JcefApplication
import fleet.plugins.jcef.frontend.distribution.JcefDistribution
import fleet.plugins.jcef.frontend.distribution.JcefStartupAdaptor
import fleet.plugins.jcef.frontend.distribution.performBundleAwareCommonStartup
import fleet.preferences.fleetProperty
import fleet.util.logging.KLoggers

import kotlin.coroutines.resume

import kotlinx.coroutines.suspendCancellableCoroutine

import org.cef.CefApp
import org.cef.version
import org.cef.handler.CefAppStateHandler

private val logger = KLoggers.logger(CefApplicationEntity::class)

/**
 * Suspends until the entity exists, then throws IllegalStateException if it holds no application;
 * otherwise returns the CefApp inside it.
 */
suspend fun obtainCefApplication(): CefApp {
  val cefApplicationEntity = waitForNotNull { CefApplicationEntity.singleOrNull() }
  val application = cefApplicationEntity.application
    .instanceOrNull()
    ?: error("Failed to obtain CEF application instance")
  return application.instance()
}

/**
 * Suspends until the entity exists; returns false when the entity holds no application instance.
 */
suspend fun isJcefAvailable(): Boolean {
  val cefApplicationEntity = waitForNotNull { CefApplicationEntity.singleOrNull() }
  return cefApplicationEntity.application.instanceOrNull() != null
}

fun ContributionScope.registerCefApplicationInitializer(pluginScope: PluginScope) {
  worker("Cef application initializer") {
    change(CefApplicationRegisterCefApplicationInitializerClosure1x1(pluginScope))
  }
}

/**
 * Returns null when the distribution has no path or the startup yields no application; a non-null
 * result has already reached INITIALIZED.
 */
internal suspend fun createCefApplication(distribution: JcefDistribution): JcefApplication? {
  logger.info { "Starting CEF application" }

  val application = createApplication(distribution) ?: return null

  // Wait until CEF reports initialization; release the application if cancelled meanwhile
  suspendCancellableCoroutine<Unit> { cont ->
    cont.invokeOnCancellation {
      logger.info { "Disposing CEF application due to cancellation" }
      application.release()
    }
    application.instance().onInitialization(object : CefAppStateHandler {
      override fun stateHasChanged(state: CefApp.CefAppState) {
        // Any other reported state throws here instead of resuming the caller.
        check(state == CefApp.CefAppState.INITIALIZED)
        cont.resume(Unit)
      }
    })
  }

  logger.info { "Successfully started CEF application.\n${application.instance().version}" }
  return application
}

//region Internal helpers

private suspend fun createApplication(distribution: JcefDistribution): JcefApplication? {
  // A null path ends creation with null before any startup runs.
  val path = distribution.path.await() ?: return null
  // String.toBoolean is true only for "true" in any case, so "TRUE" selects bundle-aware startup
  // while "yes" or a missing property selects the default.
  val isBundleAware = fleetProperty("fleet.jcef.startup.is.bundle.aware")?.toBoolean() ?: false
  logger.debug { "Will create a bundle aware application: $isBundleAware" }
  return if (!isBundleAware) {
    createDefaultApplication(path)
  }
  else {
    createBundleAwareApplication(path)
  }
}

internal suspend fun createDefaultApplication(distribution: ProtocolPath): JcefApplication? {
  return JcefStartupAdaptor.create(distribution, Platform.local()).performStartup(emptyArray())
}

internal suspend fun createBundleAwareApplication(distribution: ProtocolPath): JcefApplication? {
  return performBundleAwareCommonStartup(distribution, emptyArray())
}

//endregion
