/*
 * Locates or installs the terraform-ls language server and turns its code lenses into editor
 * highlights. findExecutable resolves an installation path and hands the artifact, that path and
 * currentVersionDate to install. It also posts a plugin notification when a download is blocked by
 * region. currentVersionDate runs the binary with --version and checks the output against the
 * pinned version. getExecutableArguments supplies the launch argument, and codeLens2Highlight
 * converts only reference-count lenses into code vision data.
 */
package fleet.plugins.terraform.workspace

import andel.text.Text

import fleet.api.ProtocolPath
import fleet.api.DownloadFailure
import fleet.api.DownloadResult
import fleet.api.Arch
import fleet.api.Os
import fleet.api.Platform
import fleet.api.exists
import fleet.api.exec.processOutput
import fleet.common.topology.Host
import fleet.kernel.plugins.PluginScope
import fleet.lldb.workspace.Artifact
import fleet.lldb.workspace.ConfigurationException
import fleet.lldb.workspace.install
import fleet.plugins.terraform.common.TerraformNotificationRequest
import fleet.plugins.terraform.common.TerraformNotificationRequestType
import fleet.protocol.code.daemon.DaemonApi
import fleet.util.logging.KLoggers
import fleet.workspace.lsp.LspConfigurationException
import fleet.workspace.lsp.languageServerInstallationPath
import fleet.workspace.lsp.toOffset

import java.time.LocalDate

import org.eclipse.lsp4j.CodeLens

private val logger by lazy { KLoggers.logger(TerraformLs::class) }

object TerraformLs {
  /**
   * Accepts a bare x.y.z version, optionally followed by a suffix of word parts separated by - or
   * +, such as "0.31.5-beta.1"; the anchors mean the whole trimmed output must match.
   */
  private val versionPattern = Regex("^(\\d+\\.\\d+\\.\\d+)([-+]\\w+([-+.]\\w+)*)?$")

  internal val latestVersion = "0.31.5"

  private val latestVersionDate = LocalDate.parse("2023-09-04")

  private val terraformLsArtifact: Artifact = object : Artifact(
    name = "terraform-ls",
    displayName = "Terraform Language Server",
    releaseDate = latestVersionDate,
    doSelfContainedCheck = true
  ) {
    // Maps the host platform to the os and arch names used in the release archive name; any other
    // os or arch throws IllegalStateException through error. For example, Macos on aarch64 gives
    // darwin and arm64.
    override fun getDownloadUrl(platform: Platform, date: LocalDate): String {
      val os = when (platform.os) {
        Os.Windows -> "windows"
        Os.Linux -> "linux"
        Os.Macos -> "darwin"
        else -> error("Unsupported os ${platform.os}")
      }
      val arch = when (platform.arch) {
        Arch.x86_64 -> "amd64"
        Arch.aarch64 -> "arm64"
        else -> error("Unsupported arch ${platform.arch}")
      }
      return "https://releases.hashicorp.com/terraform-ls/${latestVersion}/terraform-ls_${latestVersion}_${os}_${arch}.zip"
    }
  }

  /**
   * Returns null when the trimmed text doesn't match versionPattern; otherwise returns true when
   * it sorts before latestVersion in a plain string comparison.
   */
  private fun versionIsOlder(version: String): Boolean? =
    version.trim().let { it < latestVersion }.takeIf { version.trim().matches(versionPattern) }

  private suspend fun currentVersionDate(host: Host, terraformLsPath: ProtocolPath): LocalDate? {
    if (!host.fs.fs.exists(terraformLsPath)) {
      logger.debug { "terraform-ls binary doesn't exist in ${terraformLsPath.joinToString()}" }
      return null
    }
    val (version, stderr) = try {
      host.exec.processOutput(
        terraformLsPath.joinToString(),
        "--version",
      ).let { it.stdoutString() to it.stderrString() }
    } catch (t: Exception) {
      logger.warn(t) { "Cannot run `$terraformLsPath --version`" }
      return null
    }
    val isOlder = versionIsOlder(version)
    if (isOlder != null) {
      // An older binary is reported as LocalDate.MIN, while a matching or newer one yields null,
      // the same result as a missing or unrunnable binary.
      return if (isOlder) LocalDate.MIN else null
    }
    logger.warn { "Unable to parse terraform-ls version from output: '$version' (stderr: '$stderr')" }
    return null
  }

  suspend fun findExecutable(host: Host, pluginScope: PluginScope): ProtocolPath {
    val fs = host.fs.fs
    val terraformLsPath = fs.languageServerInstallationPath(terraformLsArtifact.id)
    try {
      terraformLsArtifact.install(host, terraformLsPath, ::currentVersionDate) { downloadResult ->
        if (downloadResult is DownloadResult.Failed) {
          val failure = downloadResult.failure
          // Only a 4xx response whose body contains the region message triggers the notification;
          // other download failures post nothing here.
          if (failure is DownloadFailure.HttpError &&
              failure.status in 400..499 && failure.body.contains("Content not available in your region")) {
            pluginScope.changeAsync {
              withDefaultPart(2) {
                new(TerraformNotificationRequest) {
                  it[TerraformNotificationRequest.typeAttr] = TerraformNotificationRequestType.TerraformLsNotAvailable
                }
              }
            }
          }
        }
      }
    } catch (e: ConfigurationException) {
      // Rewraps installer errors as LspConfigurationException, with a default message when the
      // original has none.
      throw LspConfigurationException(e.message ?: "Error while searching for terraform-ls artifact")
    }
    return terraformLsPath
  }

  fun getExecutableArguments(): List<String> {
    return listOf("serve")
  }

  fun codeLens2Highlight(id: Long, text: Text, codeLens: CodeLens): DaemonApi.Highlight? {
    val start = toOffset(codeLens.range.start, text)
    val end = toOffset(codeLens.range.end, text)
    // Only the showReferences command is converted; any other command, or a lens with no command,
    // is logged at debug level and yields null.
    return when (codeLens.command?.command) {
      "client.showReferences" -> {
        val title = codeLens.command.title
        // Takes the leading word of the title as the count, so a title of "3 references" yields 3
        // usages.
        val usages = title.split(' ').first().toInt()
        val codeVisionData = DaemonApi.CodeVisionElementData.UsagesCountCodeVisionElementData(usages, publicApi = true)
        DaemonApi.Highlight.CodeVisionInfo(id, start.toInt(), end.toInt(), listOf(codeVisionData))
      }
      else -> {
        logger.debug { "Code Lens '${codeLens.command?.command}' is not supported at the moment." }
        null
      }
    }
  }
}
