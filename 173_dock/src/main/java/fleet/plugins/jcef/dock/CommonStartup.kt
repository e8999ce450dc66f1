/*
 * Serializes JCEF startup behind a mutex so that concurrent callers share one CefApp, and gives
 * each caller a counted reference from JcefApplicationManager. When the CefApp state is NEW or
 * earlier, or SHUTTING_DOWN or later, a fresh startup runs. It first schedules a background job
 * that waits for the caller's DockExit, checks that all references were released, and disposes the
 * app. It then chooses the default or bundle-aware path by StartupContext subtype. In every other
 * state the existing instance is reused.
 */
package fleet.plugins.jcef.dock

import com.jetbrains.cef.JCefAppConfig

import fleet.dock.api.DockExit

import kotlin.coroutines.coroutineContext

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

import org.cef.CefApp
import org.cef.SystemBootstrap
import org.cef.handler.CefAppHandlerAdapter

/**
 * Returns null only when default startup reports failure.
 */
suspend fun performCommonStartupInDock(context: StartupContext): JcefApplication? {
    return StartupLock.withLock {
        obtainOrCreateInstance(context)?.let(JcefApplicationManager::createSubscription)
    }
}

private suspend fun obtainOrCreateInstance(context: StartupContext): CefApp? {
    val state = CefApp.getState()
    // Compares enum order, so every state between NEW and SHUTTING_DOWN reuses the current
    // instance.
    if (state <= CefApp.CefAppState.NEW || state >= CefApp.CefAppState.SHUTTING_DOWN) {
        return performActualStartup(context)
    }
    CefApp.getInstanceIfAny()?.let {
        return it
    } ?: throw IllegalStateException("Application instance should be already created for this state (state=$state)")
}

/**
 * Throws before any startup work if the caller's coroutine context lacks DockExit.
 */
private suspend fun startDisposalJob() {
    val exit = coroutineContext[DockExit]
        ?: throw IllegalStateException("There is no DockExit in the current context")
    // Uses GlobalScope so the job outlives the calling coroutine and waits for exit independently.
    GlobalScope.launch {
        try {
            exit.join()
            JcefApplicationManager.assertAllSubscriptionsAreReleased()
        } finally {
            // Disposal runs in finally, so it happens even when the release assertion throws.
            CefApp.getInstanceIfAny()?.dispose()
        }
    }
}

private suspend fun performActualStartup(context: StartupContext): CefApp? {
    // Scheduled on every fresh startup, including one that later returns null or throws.
    startDisposalJob()
    return when (context) {
        is StartupContext.Default -> performDefaultStartup(context)
        is StartupContext.BundleAware -> performBundleAwareStartup(context)
    }
}

private fun performDefaultStartup(context: StartupContext.Default): CefApp? {
    SystemBootstrap.setLoader(DistributionAwareLibraryLoader(context.libraries))
    val started = CefApp.startup(context.arguments)
    // Failure yields null here, whereas the bundle-aware path throws instead.
    if (!started) return null
    val config = JCefAppConfig.getInstance()
    val settings = config.getCefSettings()
    settings.cache_path = context.cachePath
    settings.log_severity = context.logSeverity
    settings.windowless_rendering_enabled = true
    return CefApp.getInstance(context.arguments, settings)
}

private fun performBundleAwareStartup(context: StartupContext.BundleAware): CefApp? {
    // These locations must not be given as arguments; this path supplies bundlePath to
    // JCefAppConfig instead.
    check(!context.arguments.contains("--framework-dir-path")) { "Framework path should not be passed via arguments" }
    check(!context.arguments.contains("--browser-subprocess-path")) { "Browser subprocess path should not be passed via arguments" }
    check(!context.arguments.contains("--main-bundle-path")) { "Main bundle path should not be passed via arguments" }
    check(!context.arguments.contains("--resources-dir-path")) { "Resources path should not be passed via arguments" }
    check(!context.arguments.contains("--locales-dir-path")) { "Locales path should not be passed via arguments" }
    CefApp.addAppHandler(object : CefAppHandlerAdapter(context.arguments) {})

    val started = CefApp.startup(context.arguments)
    check(started) { "Failed to call startup" }

    val config = JCefAppConfig.getInstance(context.bundlePath, context.isOutOfProcess)
    val settings = config.getCefSettings()
    settings.cache_path = context.cachePath
    settings.log_severity = context.logSeverity
    settings.windowless_rendering_enabled = true
    return CefApp.getInstance(context.arguments, settings)
}

/**
 * One mutex for the process, shared by every startup call.
 */
private val StartupLock = Mutex()
