package fleet.dock.connectors

import fleet.dock.api.DockPaths
import java.nio.file.Path
import kotlin.coroutines.CoroutineContext

/** The dock path [key] of the dock on this context; null without a dock or without that path. */
private fun CoroutineContext.dockPath(key: fleet.dock.api.DockPath<Path>): Path? = this[DockPaths]?.getPath(key)

fun CoroutineContext.getAppCachesPath(): Path? = dockPath(DockPathKeys.cachesPath)
fun CoroutineContext.getAppConfigPath(): Path? = dockPath(DockPathKeys.configPath)
fun CoroutineContext.getAppLogsPath(): Path? = dockPath(DockPathKeys.logsPath)
fun CoroutineContext.getAppUserHomePath(): Path? = dockPath(DockPathKeys.userHomePath)

@JvmName("appCachesPathOf")
fun getAppCachesPath(context: CoroutineContext): Path? = context.getAppCachesPath()

@JvmName("appConfigPathOf")
fun getAppConfigPath(context: CoroutineContext): Path? = context.getAppConfigPath()

@JvmName("appLogsPathOf")
fun getAppLogsPath(context: CoroutineContext): Path? = context.getAppLogsPath()

@JvmName("appUserHomePathOf")
fun getAppUserHomePath(context: CoroutineContext): Path? = context.getAppUserHomePath()

@get:JvmName("appCachesPathProperty")
val CoroutineContext.appCachesPath: Path? get() = getAppCachesPath()

/** The path of the launcher binary that started this dock, when the dock gave it. */
fun getLauncherPath(context: CoroutineContext): Path? = context.dockPath(DockPathKeys.launcherPath)
