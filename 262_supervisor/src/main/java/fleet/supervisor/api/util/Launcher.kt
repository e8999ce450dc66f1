/*
 * Provides a launcher executable for a target platform and builds its command lines. If the target
 * equals the local platform, the launcher path from the coroutine context is reused. Otherwise the
 * platform is checked against a supported set, and a binary for that version is downloaded while
 * progress is reported. The argument builders produce dock start and dock stop invocations, each
 * optionally prefixed with a cache path.
 */
package fleet.supervisor.api.util

import fleet.api.Arch
import fleet.api.DownloadApi
import fleet.api.Os
import fleet.api.Platform
import fleet.api.ProtocolPath
import fleet.common.SimpleProgressProvider
import fleet.common.download.S3ArtifactType
import fleet.common.download.S3Version
import fleet.common.download.download
import fleet.common.download.s3ArtifactChecksum
import fleet.common.download.s3ArtifactUrl
import fleet.common.withProgress
import fleet.dock.connectors.getLauncherPath
import fleet.preferences.isFleetUnpublishedBuild
import fleet.util.logging.KLoggers
import kotlin.coroutines.coroutineContext

/**
 * Empty object, used only to name the logger below.
 */
internal object Launcher

private val logger = KLoggers.logger(Launcher::class)

internal suspend fun downloadLauncherForSupervisorOrUseLocal(version: String, platform: Platform, downloadApi: DownloadApi): ProtocolPath {
  val localPlatform = Platform.local()
  val isSamePlatform = localPlatform == platform
  if (isFleetUnpublishedBuild()) {
    logger.warn { "!!! This is an unpublished build. " +
                  "Local platform: $localPlatform, container platform: $platform. " +
                  "Using launcher:${if (isSamePlatform) "local" else version}" }
  }

  return if (isSamePlatform) {
    // Fails with IllegalArgumentException if the coroutine context carries no launcher path; the
    // path is tagged with the local OS.
    val path = requireNotNull(getLauncherPath(coroutineContext))
    ProtocolPath.of(path.toString(), os = localPlatform.os)
  } else {
    withProgress("Download launcher binary") { progressProvider ->
      downloadApi.ensureLauncherDownloaded(platform, version, progressProvider)
    }
  }
}

private suspend fun DownloadApi.ensureLauncherDownloaded(platform: Platform, version: String, progressProvider: SimpleProgressProvider): ProtocolPath {
  // Windows is accepted only on x86_64; any other unlisted platform stops with
  // IllegalStateException before a URL is built.
  val supportedLauncherPlatforms = setOf(
    Platform(os = Os.Macos, arch = Arch.aarch64),
    Platform(os = Os.Macos, arch = Arch.arm),
    Platform(os = Os.Macos, arch = Arch.x86_64),
    Platform(os = Os.Linux, arch = Arch.aarch64),
    Platform(os = Os.Linux, arch = Arch.arm),
    Platform(os = Os.Linux, arch = Arch.x86_64),
    Platform(os = Os.Windows, arch = Arch.x86_64),
  )
  if (platform !in supportedLauncherPlatforms) {
    error("Unsupported platform: $platform")
  }

  val url = s3ArtifactUrl(
    name = "launcher",
    version = if (version == "latest") S3Version.Latest else S3Version.Specific(version),
    type = S3ArtifactType.Binary,
    platform = platform
  )
  // The checksum given to download is derived from the same URL as the artifact.
  return download(url, s3ArtifactChecksum(url), progressProvider = progressProvider)
}

/**
 * The cache path goes before the subcommand. For example, version 1.2 with request r.json and no
 * cache gives --machine-readable-output dock start --request-file r.json --version 1.2.
 */
internal fun getLauncherStartArguments(version: String, launchShipRequestPath: String, cachePath: String? = null) = buildList {
  if (cachePath != null) {
    add("--cache-path")
    add(cachePath)
  }
  add("--machine-readable-output")
  add("dock")
  add("start")
  add("--request-file")
  add(launchShipRequestPath)
  add("--version")
  add(version)
}

internal fun getLauncherStopArguments(shipId: String, cachePath: String? = null) = buildList {
  if (cachePath != null)
    addAll(listOf("--cache-path", cachePath))
  add("dock")
  addAll(listOf("stop", "--ship-id", shipId))
}
