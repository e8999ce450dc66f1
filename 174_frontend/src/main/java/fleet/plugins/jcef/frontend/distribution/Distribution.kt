/*
 * Provides the JCEF distribution for the current platform by downloading a tar.gz archive on first
 * use, unpacking it into the caches directory, and reusing that directory afterwards. A worker
 * publishes a lazy Deferred path in a JcefDistribution entity, and nothing is fetched until
 * something awaits it. The download and extract services each report through a flow whose last
 * element is the outcome. Both phases write their raw fractions to one progress indicator, so the
 * bar restarts from zero when extraction begins.
 */
package fleet.plugins.jcef.frontend.distribution

import fleet.api.Arch
import fleet.api.Checksum
import fleet.api.DownloadProgressInformation
import fleet.api.DownloadResult
import fleet.api.ExtractProgressInformation
import fleet.api.ExtractResult
import fleet.api.ExtractionMode
import fleet.api.Os
import fleet.api.Platform
import fleet.api.ProtocolPath
import fleet.api.exists
import fleet.common.SimpleProgressProvider
import fleet.common.download.DownloadingException
import fleet.common.withProgress
import fleet.dock.api.DockPaths
import fleet.dock.connectors.DockPathKeys
import fleet.kernel.change
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.worker
import fleet.kernel.waitForNotNull
import fleet.util.logging.logger
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.async
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.flow.last
import kotlinx.coroutines.flow.onEach

private val logger = logger<JcefDistribution>()

/**
 * Matches exactly the OS and arch pairs the two mappers below accept, but it is checked only when
 * a download is needed.
 */
private val supportedPlatforms: Set<Platform> = setOf(
  Platform(Os.Macos, Arch.aarch64),
  Platform(Os.Macos, Arch.x86_64),
  Platform(Os.Linux, Arch.aarch64),
  Platform(Os.Linux, Arch.x86_64),
  Platform(Os.Windows, Arch.aarch64),
  Platform(Os.Windows, Arch.x86_64),
)

/**
 * Used raw in the cache directory name and percent-encoded in the URL, so changing it changes both
 * and forces a fresh download.
 */
private const val JcefArtifactVersion = "122.1.9.886+gb459d85"

fun ContributionScope.registerCefApplicationDistributionInitializer() {
  // The Deferred is stored before it has started, so its first awaiter runs the download inside
  // this worker's scope. Later awaiters get the same result or exception.
  worker("Cef distribution initializer") {
    // the distribution is only downloaded once someone awaits the path
    val path = async(start = CoroutineStart.LAZY) {
      downloadAndUnpackDistribution(localPlatform()).resolveChild("jcef")
    }
    change {
      JcefDistribution.new { distributionPath = path }
    }
  }
}

private fun Os.toJcefDistributionOs() = when (this) {
  Os.Macos -> "macos"
  Os.Windows -> "windows"
  Os.Linux -> "linux"
  else -> error("$this os is not supported")
}

private fun Arch.toJcefDistributionArch() = when (this) {
  Arch.aarch64 -> "aarch64"
  Arch.x86_64 -> "x64"
  else -> error("$this arch is not supported")
}

/**
 * For example, Platform(Os.Macos, Arch.x86_64) gives "macos-x64". Unknown values throw from the
 * mappers.
 */
private fun Platform.toArtifactPlatformName(): String {
  val distributionOs = os.toJcefDistributionOs().lowercase()
  val distributionArch = arch.toJcefDistributionArch().lowercase()
  return "$distributionOs-$distributionArch"
}

/**
 * The artifact name joins the platform name and the version with "+" encoded as "%2B", and sits
 * under the "build-4" folder.
 */
fun obtainJcefDistributionUrl(platform: Platform): String {
  val baseUrl = "https://download.jetbrains.com/grazie/fleet-jcef"
  val buildVersion = 4
  val version = JcefArtifactVersion.replace("+", "%2B")
  val artifactName = "fleet-jcef-${platform.toArtifactPlatformName()}-$version.tar.gz"
  return "$baseUrl/build-$buildVersion/$artifactName"
}

/**
 * Any existing target directory counts as installed, and its contents are not checked. Otherwise
 * the indicator is set to 0.01, moved by download progress, set to 0.33, then moved by extraction
 * progress.
 */
suspend fun downloadAndUnpackDistribution(platform: Platform): ProtocolPath = withProgress("Initializing JCEF Distribution") { indicator ->
  val fsService = waitForNotNull { localFsProvider() }
  val target = obtainDistributionPath(platform)
  if (fsService.exists(target)) {
    return@withProgress target
  }
  indicator.update { state -> state.copy(fraction = 0.01) }
  val downloadedArchive = downloadDistribution(platform = platform, indicator = indicator)
  indicator.update { state -> state.copy(fraction = 0.33) }
  val result = unpackDistribution(source = downloadedArchive, destination = target, indicator = indicator)
  result
}

private suspend fun obtainDistributionPath(platform: Platform): ProtocolPath {
  val cachePath = obtainCachePath()
  return cachePath.resolveChild("fleet-jcef-${platform.toArtifactPlatformName()}-$JcefArtifactVersion")
}

/**
 * Throws IllegalArgumentException if the coroutine context has no DockPaths or no caches path.
 */
suspend fun obtainCachePath(): ProtocolPath {
  val dockPaths = currentCoroutineContext()[DockPaths]
  val cachesPath = requireNotNull(dockPaths?.getPath(DockPathKeys.CachesPath)) { "Failed to obtain DockPathKeys.CachesPath from current coroutine context" }
  return ProtocolPath.fromNioPath(cachesPath)
}

/**
 * The download is not checksum-validated and asks for atomic download with continuation. The flow
 * is drained to its last element, which decides the result; an empty flow makes last() throw
 * NoSuchElementException.
 */
private suspend fun downloadDistribution(platform: Platform, indicator: SimpleProgressProvider): ProtocolPath {
  val downloadService = waitForNotNull { downloadServiceProvider() }
  check(platform in supportedPlatforms) { "$platform is not supported" }
  val downloadUrl = obtainJcefDistributionUrl(platform)
  val flow = downloadService.download(
    url = downloadUrl,
    checksum = Checksum.NotValidated,
    atomicDownloadWithContinuation = true,
  )
  val terminalState = flow.onEach { state ->
    when (state) {
      is DownloadResult.Downloading -> {
        // Progress updates without numbers are skipped, not treated as zero.
        val progress = state.progress ?: return@onEach
        logger.debug { "Downloading jcef distribution (" + progress + ")" }
        indicator.update { progressState -> progressState.copy(fraction = progress.fraction()) }
      }
      is DownloadResult.Failed, is DownloadResult.Done -> {
      }
    }
  }.last()
  return when (terminalState) {
    is DownloadResult.Failed -> throw DownloadingException(
      "Failed to download jcef distribution from $downloadUrl. Cause: ${terminalState.failure}."
    )
    is DownloadResult.Downloading -> error("Inconsistent download result")
    is DownloadResult.Done -> terminalState.path
  }
}

/**
 * CleanTargetDirectoryIfExists clears the destination before extracting, so files left there
 * earlier are removed.
 */
private suspend fun unpackDistribution(
  source: ProtocolPath,
  destination: ProtocolPath,
  indicator: SimpleProgressProvider,
): ProtocolPath {
  val archiveService = waitForNotNull { archiveServiceProvider() }
  val flow = archiveService.extract(
    archive = source,
    to = destination,
    extractionMode = ExtractionMode.CleanTargetDirectoryIfExists
  )
  val terminalState = flow.onEach { state ->
    when (state) {
      is ExtractResult.Extracting -> {
        val progress = state.progress ?: return@onEach
        logger.debug { "Extracting $source to $destination (" + progress + ")" }
        indicator.update { progressState -> progressState.copy(fraction = progress.fraction()) }
      }
      is ExtractResult.Done, is ExtractResult.Failed -> {

      }
    }
  }.last()
  return when (terminalState) {
    is ExtractResult.Done -> terminalState.path
    is ExtractResult.Failed -> error("Cannot decompress $source to $destination. Cause: ${terminalState.failure}.")
    is ExtractResult.Extracting -> error("ExtractResult.Extracting was last state after unzipping: ${terminalState.progress}")
  }
}

/**
 * Division is in Double, so a zero total gives NaN or Infinity, not an exception. For example, 25
 * of 100 gives 0.25.
 */
internal fun DownloadProgressInformation.fraction(): Double {
  return downloaded.toDouble() / total.toDouble()
}

/**
 * Same ratio as the download version, using extracted entries or bytes over the total.
 */
internal fun ExtractProgressInformation.fraction(): Double {
  return extracted.toDouble() / total.toDouble()
}
