/*
 * Resolves the path of a clangd executable on a given host and reports a local progress item for
 * the whole lookup. A non-empty CLANGD_PATH wins if it exists on the host; the system property is
 * checked first, then the environment. Otherwise, under one shared mutex, it tries the jbclangd
 * build when the host setting asks for it, then falls back to the GitHub download. Both downloads
 * install below the caches directory given by getInstallationPath. The finally block ends the
 * progress item even when an exception is thrown.
 */
package fleet.cpp.workspace

import fleet.api.FsApi
import fleet.api.ProtocolPath
import fleet.api.exists
import fleet.api.isWindows
import fleet.common.settings.querySettingKeyOnHost
import fleet.common.topology.Host
import fleet.cpp.common.FleetClangdSettingsKeys
import fleet.net.HttpClientApi
import fleet.util.logging.KLoggers
import fleet.workspace.lsp.LspConfigurationException
import fleet.workspace.lsp.LspProgressReporter
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

object ClangdInstaller {
  private val logger = KLoggers.logger(ClangdInstaller::class)

  private const val PROGRESS_TOKEN = "gettingOrDownloadingClangd"

  suspend fun prepareExecutable(host: Host, progressReporter: LspProgressReporter): ProtocolPath =
    try {
      progressReporter.startLocalProgress(PROGRESS_TOKEN, "Configuring C/C++ Analyzer")

      // An empty property counts as unset, so an empty system property still lets the environment
      // variable apply.
      val clangdPathEnv = System.getProperty("CLANGD_PATH").takeIf { !it.isNullOrEmpty() }
                          ?: System.getenv("CLANGD_PATH").takeIf { !it.isNullOrEmpty() }

      val clangdPath = clangdPathEnv?.let { ProtocolPath.of(it, host.os) }
      if (clangdPath != null) {
        val exists = host.fs.fs.exists(clangdPath)
        if (!exists) {
          throw LspConfigurationException("Clangd could not be downloaded nor it was found in ${clangdPath.joinToString()}.")
        }
        clangdPath
      }
      else {
        // Serializes downloads so concurrent callers don't install into the same directories at
        // once; the block's value becomes the method's result.
        DOWNLOADER_MUTEX.withLock {
          val useJbClangd =
            querySettingKeyOnHost(host.hostId, FleetClangdSettingsKeys.useJbClangdSettingsKey)
          val clangdExe = if(isWindows(host.os)) "clangd.exe" else "clangd"
          // Any failure here other than cancellation is only logged, so control falls through to
          // the GitHub download.
          if (useJbClangd) {
            try {
              val installationPath = getInstallationPath(host.fs.fs, "jbclangd")
              val targetClangdPath = installationPath.child(clangdExe)
              val jbclangdDwnl = ClangdMavenDownloader(
                host,
                "18.0.0-34")
              jbclangdDwnl.updateBinaryIfNecessary(
                PROGRESS_TOKEN,
                progressReporter,
                installationPath,
                targetClangdPath,
                clangdExe
              )
              if (host.fs.fs.exists(targetClangdPath)) {
                return@withLock targetClangdPath
              }
            }
            catch (x: CancellationException) {
              // Rethrown so coroutine cancellation is not swallowed by the catch-all below.
              throw x
            }
            catch (thr: Throwable) {
              logger.warn(thr, thr.message)
            }
          }

          val installationPath = getInstallationPath(host.fs.fs, "clangd")
          // This layout puts the binary under bin, e.g.
          // <caches>/language_server/clangd/bin/clangd, unlike the jbclangd path, which sits
          // directly in its directory.
          val targetClangdPath = installationPath.child("bin", clangdExe)

          val clangdDownloader =
            ClangdGithubDownloader(coroutineContext[HttpClientApi]?.httpClient()
                                   ?: error("must have an HttpClientApi in coroutine context"))
          if(logger.isDebugEnabled) {
            logger.debug("Looking for clangd in ${targetClangdPath.joinToString()}")
          }
          clangdDownloader.updateBinaryIfNecessary(
            host,
            progressReporter,
            PROGRESS_TOKEN,
            installationPath,
            targetClangdPath,
            clangdExe
          )
          // Existence is checked again because the update call gives no result showing that the
          // file was produced.
          if(host.fs.fs.exists(targetClangdPath)) {
            targetClangdPath
          } else {
            throw LspConfigurationException("Clangd could not be downloaded nor it was found in ${installationPath.parent()?.joinToString()}.")
          }
        }
      }
    }
    finally {
      progressReporter.endLocalProgress(PROGRESS_TOKEN)
    }

  /**
   * One lock shared by every prepareExecutable call, since it belongs to a singleton object.
   */
  private val DOWNLOADER_MUTEX: Mutex = Mutex()

  /**
   * Returns <caches>/language_server/<serverName> and creates only its parent directories, not the
   * server directory itself; throws if the file system reports no caches directory.
   */
  suspend fun getInstallationPath(fsApi: FsApi, serverName: String): ProtocolPath {
    // e.g. <caches dir>/language_server/clangd
    val bsiDir = fsApi.cachesDir()
                 ?: error("Unable to get caches directory")
    val bsiDir2 = bsiDir.child("language_server", serverName)
    bsiDir2.parent()?.let { fsApi.createDirectoryAll(it) }
    return bsiDir2
  }

}
