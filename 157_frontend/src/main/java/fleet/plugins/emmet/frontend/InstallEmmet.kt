/*
 * Copies the bundled nemmet.js script into place, and finds or downloads a Node.js runtime to run
 * it. nodeExe prefers a node found on the local host. Otherwise it points into a versioned folder
 * under the app caches, which downloadNode fills by fetching the platform archive and extracting
 * it. Copy and install failures are logged as warnings, not thrown.
 */
package fleet.plugins.emmet.frontend

import fleet.api.DownloadResult
import fleet.api.ExtractResult
import fleet.api.ExtractionMode
import fleet.api.ProtocolPath
import fleet.common.withProgress
import fleet.dock.connectors.getAppCachesPath
import fleet.frontend.localHost
import fleet.plugins.javascript.common.node.findNodeExecutable
import fleet.util.os.Os
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runInterruptible
import kotlinx.coroutines.withTimeoutOrNull
import kotlinx.coroutines.flow.last
import java.nio.file.Files
import java.nio.file.Path
import java.nio.file.StandardCopyOption
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.coroutineContext
import kotlin.time.Duration.Companion.minutes
import kotlin.time.measureTimedValue

@Suppress("HardCodedStringLiteral")
suspend fun copyEmmet(): Path? =
  runCatching {
    // Because runCatching is inline, this return exits copyEmmet with null directly, so onFailure
    // does not log a missing resource.
    val nemmetJs = Emmet::class.java.module.getResourceAsStream("/nemmet/dist/nemmet.js") ?: run {
      if (logger.isWarnEnabled) {
        logger.warn("Can't install emmet: resource `/nemmet/dist/nemmet.js` is null.")
      }
      return null
    }

    // use closes the resource stream after the copy, even when the copy fails or is cancelled.
    nemmetJs.use {
      val dest = getNemmetPath(coroutineContext)
      // runInterruptible lets cancellation interrupt the blocking copy on the IO dispatcher;
      // REPLACE_EXISTING overwrites a file left by an earlier run.
      runInterruptible(Dispatchers.IO) {
        Files.copy(nemmetJs,
                   dest,
                   StandardCopyOption.REPLACE_EXISTING)
        dest
      }
    }
  }
    .onFailure {
      if (logger.isWarnEnabled) {
        logger.warn("Can't install emmet: ${it.message}")
      }
    }
    .getOrNull()

private const val NODE_VERSION = "v16.15.1"

/**
 * The !! throws when no caches path is available for this context.
 */
private fun getNodeDir(context: CoroutineContext): Path = getAppCachesPath(context)!!.resolve("node")

/**
 * For example, on Linux this resolves to node/node-v16.15.1-linux-x64 under the caches path.
 */
private fun getVersionedNodeDir(context: CoroutineContext): Path =
  getNodeDir(context).resolve("node-$NODE_VERSION-${suffix()}")

suspend fun nodeExe(): Path {
  // A node on the local host wins, and the time of the lookup is logged at debug level.
  val nodePath = measureTimedValue { localHost()?.findNodeExecutable(null)?.toNio() }.also {
    if (logger.isDebugEnabled) {
      logger.debug("NODE FROM PATH ${it.value} in ${it.duration.inWholeMilliseconds}ms")
    }
  }.value

  val versionedNodeDir = getVersionedNodeDir(coroutineContext)
  // The fallback path is returned without checking that the file exists.
  return nodePath ?: versionedNodeDir.let { nodeDir: Path ->
    if (Os.isWindows()) {
      nodeDir.resolve("node.exe")
    }
    else {
      nodeDir.resolve("bin").resolve("node")
    }
  }
}

/**
 * With addExtension it names the archive, such as darwin-arm64.tar.gz on arm64 macOS; without it,
 * the folder suffix. Other OS types throw.
 */
private fun suffix(addExtension: Boolean = false): String =
  when (Os.type) {
    Os.Type.Linux -> {
      val arch = "linux-x64"
      if (addExtension) "$arch.tar.gz" else arch
    }
    Os.Type.Windows -> {
      val arch = "win-x64"
      if (addExtension) "$arch.zip" else arch
    }
    Os.Type.MacOS -> {
      val arch = "darwin-" + if (Os.isAarch64()) "arm64" else "x64"
      if (addExtension) "$arch.tar.gz" else arch
    }
    else -> error("unsupported OS")
  }

suspend fun downloadNode() {
  val versionedNodeDir = getVersionedNodeDir(coroutineContext)
  // Downloads only when the versioned folder is absent.
  if (!Files.exists(versionedNodeDir)) {
    withProgress("Installing emmet: downloading node.js") { emmetDownloadProgress ->
      val suffix = suffix(addExtension = true)
      val link = "https://nodejs.org/dist/$NODE_VERSION/node-$NODE_VERSION-$suffix"
      // the download reports its percentage through the progress bar
      when (val installationResult = withTimeoutOrNull(10.minutes) {
        link.downloadResult { percentage -> emmetDownloadProgress.update(DownloadProgressUpdate(percentage)) }
      }) {
        is DownloadResult.Done -> {
          emmetDownloadProgress.update { it.copy(title = "Installing emmet: extracting node.js") }
          val nodeDir = getNodeDir(coroutineContext)
          val localHost = localHost()
          // Extracts into the node directory after clearing it. last() waits for the final
          // extraction state, and a missing local host gives null.
          val result = localHost?.archive?.extract(
            installationResult.path,
            ProtocolPath.of(nodeDir.toAbsolutePath().toString(), localHost.os),
            ExtractionMode.CleanTargetDirectoryIfExists)?.last()
          when (result) {
            is ExtractResult.Done -> {
              if (logger.isInfoEnabled) {
                logger.info("Extracted node.js successfully")
              }
            }
            is ExtractResult.Extracting -> Unit
            is ExtractResult.Failed -> {
              if (logger.isWarnEnabled) {
                logger.warn("Can't extract node.js: ${result.failure}")
              }
            }
            null -> Unit
          }
        }
        is DownloadResult.Downloading -> Unit
        is DownloadResult.Failed -> {
          if (logger.isWarnEnabled) {
            logger.warn("Can't download node.js: ${installationResult.failure}")
          }
        }
        null -> {
          if (logger.isWarnEnabled) {
            logger.warn("Can't download node: $link")
          }
        }
      }
    }
  }
  else {
    if (logger.isWarnEnabled) {
      logger.warn("Can't install node.js due to missing directory $versionedNodeDir")
    }
  }
}
