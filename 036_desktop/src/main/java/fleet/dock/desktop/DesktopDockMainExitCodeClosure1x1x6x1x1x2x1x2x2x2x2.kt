/*
 * Builds the startup chain for the desktop dock when invoked with a coroutine scope and a deferred
 * shell environment. Three tasks are nested in order: a trust manager, an HTTP client API, then
 * machine id loading. Each task is created as a Deferred, labelled with `track`, and opened with
 * `use`, whose block starts the next level. The innermost level hands every constructor value, the
 * shell env, the trust manager, the HTTP client and the proxy provider to a further closure, which
 * receives the machine-id task.
 */
package fleet.dock.desktop

import fleet.dock.api.DockExit
import fleet.dock.api.DockPaths
import fleet.dock.api.RecentShips
import fleet.dock.api.ShipScope
import fleet.dock.bootstrap.DockModuleLayersStorage
import fleet.dock.bootstrap.DockStartupStatistics
import fleet.dock.impl.RunMode
import fleet.dock.impl.ShellEnv
import fleet.dock.metadata.DockMetadata
import fleet.net.httpClientApi
import fleet.util.async.async
import fleet.util.async.track
import fleet.util.async.use

import java.nio.file.Path

import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async

import elnovia.windowManagement.extensions.EventLoopContinuation

/**
 * The class reads none of its seventeen constructor values itself. It forwards all of them
 * unchanged to the innermost closure.
 */
internal class DesktopDockMainExitCodeClosure1x1x6x1x1x2x1x2x2x2x2(
  private val args: Array<String>,
  private val dockPaths: Deferred<DockPaths>,
  private val runMode: RunMode,
  private val reportingEnabled: Boolean,
  private val dockVersion: String,
  private val dockResources: DesktopDockResources,
  private val userHome: Path,
  private val shipScopeDeferred: CompletableDeferred<ShipScope>,
  private val recentShipsDeferred: CompletableDeferred<RecentShips>,
  private val dockMetadata: Deferred<DockMetadata>,
  private val shutdown: DockExit,
  private val dock: DesktopDock,
  private val eventLoopContinuation: EventLoopContinuation,
  private val startupStatistics: DockStartupStatistics,
  private val localSettings: Deferred<Map<String, String>>,
  private val dockModuleLayersStorage: DockModuleLayersStorage,
  private val apiModuleLayer: ModuleLayer,
) : suspend (CoroutineScope, Deferred<ShellEnv>) -> Unit {
  /**
   * `env` is never awaited here. It is passed on still as a Deferred to the proxy provider and the
   * final closure.
   */
  override suspend fun invoke(scope: CoroutineScope, env: Deferred<ShellEnv>) {
    // The trust manager is loaded lazily; the HTTP client and the machine id are started within its scope.
    scope.async(start = CoroutineStart.LAZY, block = DesktopDockMainExitCodeClosure1x1x6x1x1x2x1x2x2x2x2x1()).track("trust manager").use { trustManagerDeferred ->
      val httpProxyConfigurationProvider = DesktopDockMainExitCodeHttpProxyConfigurationProviderClosure1x1x6x1x1x2x1x2x2x2x2x2x1(env)
      // One proxy provider instance is given both to the HTTP client and to the final closure. The
      // client's closure gets the trust manager Deferred itself, not its value.
      httpClientApi(
        httpProxyConfigurationProvider,
        DesktopDockMainExitCodeClosure1x1x6x1x1x2x1x2x2x2x2x2x1(trustManagerDeferred)
      ).async().track("httpClientApi").use { httpClientApi ->
        async(block = DesktopDockMainExitCodeClosure1x1x6x1x1x2x1x2x2x2x2x2x2x1()).track("loadMachineId").use(
          DesktopDockMainExitCodeClosure1x1x6x1x1x2x1x2x2x2x2x2x2x2(
            args,
            dockPaths,
            runMode,
            httpClientApi,
            reportingEnabled,
            dockVersion,
            dockResources,
            userHome,
            shipScopeDeferred,
            recentShipsDeferred,
            dockMetadata,
            shutdown,
            dock,
            eventLoopContinuation,
            startupStatistics,
            env,
            localSettings,
            trustManagerDeferred,
            dockModuleLayersStorage,
            apiModuleLayer,
            httpProxyConfigurationProvider
          )
        )
      }
    }
  }
}
