/*
 * Resolves clangd releases through the GitHub releases API: it gives the latest-release URL, reads
 * the version from the release JSON, and builds a per-OS zip asset name from that version. For a
 * local install, it runs the binary with -version and pulls the three-part version out with a
 * regex. It returns null when the file is missing, the process throws, or the output doesn't
 * match. processArtifacts flattens an unpacked archive's single top-level directory into the
 * target path.
 */
package fleet.cpp.workspace

import com.google.gson.JsonObject

import fleet.api.ExecApi
import fleet.api.FsApi
import fleet.api.OpenMode
import fleet.api.Os
import fleet.api.Platform
import fleet.api.ProtocolPath
import fleet.api.exec.processOutput
import fleet.api.exists
import fleet.api.isDirectory

import io.ktor.client.HttpClient

internal class ClangdGithubDownloader(httpClient: HttpClient) : GithubDownloader<ClangdVersion>(httpClient) {
  companion object {
    private val CLANGD_VERSION_REGEX: Regex = Regex("clangd version ([0-9]+\\.[0-9]+\\.[0-9]+)")
  }

  override val id: String get() = "clangd"
  override val displayBinaryName: String get() = "Clangd"
  override fun getLatestVersionUrl(): String = "https://api.github.com/repos/clangd/clangd/releases/latest"

  /**
   * The version is interpolated through its string form. Linux, macOS and Windows get
   * "clangd-<os>-<version>.zip", and any other OS gets the bare name "clangd" with no version or
   * extension.
   */
  override fun getAssetName(platform: Platform, version: ClangdVersion): String {
    val os = when (platform.os) {
      Os.Linux -> "linux"
      Os.Macos -> "mac"
      Os.Windows -> "windows"
      else -> return "clangd"
    }
    return "clangd-$os-$version.zip"
  }

  override fun getVersionFromGithub(response: JsonObject): ClangdVersion {
    // The version is taken verbatim from the release's "name" field and is not matched against the
    // regex used for binaries.
    return ClangdVersion(response["name"].asString)
  }

  override suspend fun getVersionFromBinary(path: ProtocolPath, exec: ExecApi, fsApi: FsApi): ClangdVersion? {
    if (!fsApi.exists(path)) {
      logger.debug { "clangd binary doesn't exist in ${path.joinToString()}" }
      return null
    }
    val versionOut = try {
      exec.processOutput(path.joinToString(), "-version").stdoutString().trimEnd()
    }
    catch (e: Exception) {
      logger.warn(e) { "Unable to parse clangd version" }
      return null
    }
    // The regex needs exactly three dot-separated numbers after "clangd version". Output "clangd
    // version 17.0.3 (...)" yields "17.0.3", while "clangd version 17.0" finds no match and
    // returns null.
    val foundVersion = CLANGD_VERSION_REGEX.find(versionOut) ?: run {
      logger.warn { "Unable to parse clangd version" }
      return null
    }
    return ClangdVersion(foundVersion.groupValues[1])
  }

  // The archive unpacks into a single top-level directory; its entries are copied up into path.
  override suspend fun processArtifacts(path: ProtocolPath, fsApi: FsApi) {
    val dirContent = fsApi.listDirectory(path, followSymlinks = false).getOrNull()
    // A failed listing (null), an empty directory, more than one entry, or a single non-directory
    // all throw.
    if (dirContent?.size != 1 || !dirContent[0].isDirectory()) {
      error("Unexpected content of downloaded archive")
    }

    // If listing the inner directory fails, nothing is copied and no error is raised. Entries are
    // copied, not moved, so the top-level directory stays in place.
    fsApi.listDirectory(path.child(dirContent[0].name), followSymlinks = false).getOrNull()?.forEach {
      if (it.isDirectory()) {
        fsApi.copyDirectory(from = path.child(dirContent[0].name, it.name), to = path.child(it.name))
      }
      else {
        fsApi.copyFile(from = path.child(dirContent[0].name, it.name),
                       to = path.child(it.name),
                       openMode = OpenMode.Create)
      }
    }
  }
}
