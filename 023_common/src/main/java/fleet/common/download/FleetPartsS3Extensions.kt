package fleet.common.download

import fleet.api.Arch
import fleet.api.Checksum
import fleet.api.ChecksumAlgorithm
import fleet.api.Os
import fleet.api.Platform

private const val DEFAULT_ARTIFACT_STORAGE_BASE_URL = "https://plugins.jetbrains.com/fleet-parts"
private const val LATEST = "latest"

fun Platform.toFleetPartString(): String {
  return "${os.toFleetPartString()}_${arch.toFleetPartString()}"
}

internal fun Os.toFleetPartString(): String {
  return when (this) {
    Os.Windows -> "windows"
    Os.Linux -> "linux"
    Os.Macos -> "macos"
    else -> error("unsupported os type: $this")
  }
}

internal fun Arch.toFleetPartString(): String {
  return when (this) {
    Arch.x86_64 -> "x64"
    // arm maps to the aarch64 artifacts
    Arch.aarch64, Arch.arm -> "aarch64"
    else -> error("unsupported arch: $this")
  }
}

internal fun Os.binaryExtension(): String = when (this) {
  Os.Windows -> ".exe"
  else -> ""
}

/**
 * Reflects the URL pattern of plugins.jetbrains.com/fleet-parts used for the storage of artifacts.
 *
 * The naming scheme is as follows:
 *
 * ```
 * ${baseUrl}${optionalLatest}/${name}${optionalPlatform}/${artifactName}-${version}${extension}
 * ```
 *
 * ## Examples
 *
 * Examples:
 *   * specific version of jvm-fleet-agent:
 *     ```
 *     https://plugins.jetbrains.com/fleet-parts/jvm-fleet-agent/macos_aarch64/jvm-fleet-agent-1.2.3.zip
 *     ```
 *
 *   * latest version of local-hotreload-agent:
 *     ```
 *     https://plugins.jetbrains.com/fleet-parts/latest/local-hotreload-agent/linux_x64/local-hotreload-agent-latest.zip
 *     ```
 *
 *   * specific version web module:
 *     ```
 *     https://plugins.jetbrains.com/fleet-parts/jvm-jdi-debugger/jvm-jdi-debugger-1.2.3.zip
 * ```
 *
 * @param name The nested folder where to find the provided artifact.
 * @param artifactName The name of the artifact.
 * @param artifactType The type of the artifact.
 * @param platform The platform of the artifact. Required for [S3ArtifactType.Binary], can be `null` in
 *                 [S3ArtifactType.Archive] mode.
 * @param version The version of the artifact. Can be a specific version or [S3Version.Latest].
 * @param baseUrl The base URL of the artifact storage.
 */
fun s3ArtifactUrl(
  name: String,
  artifactName: String = name,
  artifactType: S3ArtifactType,
  platform: Platform?,
  version: S3Version,
  baseUrl: String = DEFAULT_ARTIFACT_STORAGE_BASE_URL,
): String {
  // Binary artifacts carry only the OS executable extension, so Linux and macOS binaries get no
  // suffix at all.
  val suffix = when (artifactType) {
    is S3ArtifactType.Archive -> artifactType.type.extension
    S3ArtifactType.Binary -> {
      // Only Binary needs a platform here; Archive may still take one, which then adds a platform
      // folder.
      requireNotNull(platform) {
        "platform must be specified when `artifactType == S3ArtifactType.Binary`"
      }
      platform.os.binaryExtension()
    }
  }

  // Latest adds a "/latest" prefix folder and also replaces the version, e.g.
  // ".../latest/x/linux_x64/x-latest.zip".
  val latest = when (version) {
    S3Version.Latest -> "/$LATEST"
    is S3Version.Specific -> ""
  }

  val versionString = when (version) {
    is S3Version.Specific -> version.version
    S3Version.Latest -> LATEST
  }

  // For name "a", Specific("1.0"), no platform and suffix ".zip" this builds
  // "baseUrl/a/a-1.0.zip".
  val toReturn = buildString {
    append(baseUrl)
    append(latest)
    append('/')
    append(name)
    if (platform != null) {
      append('/')
      append(platform.toFleetPartString())
    }
    append('/')
    append(artifactName)
    append('-')
    append(versionString)
    append(suffix)
  }
  return toReturn
}

/** The same url for callers that name the artifact type `type`; the artifact is named after its folder. */
fun s3ArtifactUrl(
  name: String,
  type: S3ArtifactType,
  platform: Platform?,
  version: S3Version,
  baseUrl: String = DEFAULT_ARTIFACT_STORAGE_BASE_URL,
): String = s3ArtifactUrl(name = name, artifactType = type, platform = platform, version = version, baseUrl = baseUrl)

/**
 * The checksum is fetched from a sibling file: the artifact URL plus ".sha256".
 */
fun s3ArtifactChecksum(
  artifactUrl: String,
): Checksum.Url = Checksum.Url(
  url = artifactUrl + ".sha256",
  algorithm = ChecksumAlgorithm.Sha256
)
