/*
 * Builds log, system and config paths by reading the logs, caches and config directories from the
 * calling coroutine's context and appending the prefix to each; the caches directory becomes
 * systemPath.
 */
package fleet.plugins.intellij.workspace

import fleet.api.ProtocolPath
import fleet.dock.connectors.getAppCachesPath
import fleet.dock.connectors.getAppConfigPath
import fleet.dock.connectors.getAppLogsPath
import fleet.plugins.intellij.common.appendBackendPath
import kotlin.coroutines.coroutineContext

data class IdeaPaths(val logPath: ProtocolPath, val systemPath: ProtocolPath, val configPath: ProtocolPath) {
  companion object {
    /**
     * Throws IllegalArgumentException if the context lacks any directory, checking logs, then
     * caches, then config.
     */
    suspend fun fromDock(prefix: String): IdeaPaths {
      val logPath = appendBackendPath(
        requireNotNull(coroutineContext.getAppLogsPath()) { "logs dir is not set" }, prefix)
      val systemPath = appendBackendPath(
        requireNotNull(coroutineContext.getAppCachesPath()) { "caches dir is not set" }, prefix)
      val configPath = appendBackendPath(
        requireNotNull(coroutineContext.getAppConfigPath()) { "config dir is not set" }, prefix)
      return IdeaPaths(logPath, systemPath, configPath)
    }
  }
}
