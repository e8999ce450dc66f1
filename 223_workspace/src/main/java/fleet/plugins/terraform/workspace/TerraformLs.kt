/*
 * Wraps the terraform-ls language server: it turns its code lenses into editor highlights,
 * installs the binary and returns its path, supplies its launch arguments, and flags an outdated
 * installed binary. findExecutable resolves the install path first and then runs the install step
 * on it, turning configuration failures into language-server configuration errors.
 * currentVersionDate runs the binary with --version and relies on versionIsOlder, which compares
 * the trimmed output with latestVersion only after it matches versionPattern.
 */
package fleet.plugins.terraform.workspace

import andel.text.Text
import fleet.api.ProtocolPath
import fleet.api.exec.processOutput
import fleet.api.exists
import fleet.common.topology.Host
import fleet.kernel.plugins.PluginScope
import fleet.lldb.workspace.ConfigurationException
import fleet.lldb.workspace.install
import fleet.protocol.code.daemon.DaemonApi
import fleet.util.logging.KLoggers
import fleet.workspace.lsp.LspConfigurationException
import fleet.workspace.lsp.languageServerInstallationPath
import fleet.workspace.lsp.toOffset
import java.time.LocalDate
import org.eclipse.lsp4j.CodeLens

object TerraformLs {
  private val logger = KLoggers.logger(TerraformLs::class)
  internal val latestVersion = "0.31.5"
  private val latestVersionDate = LocalDate.parse("2023-09-04")

  /**
   * Built from latestVersionDate; its id also selects the install directory in findExecutable.
   */
  private val terraformLsArtifact = TerraformLsTerraformLsArtifactClosure(latestVersionDate)

  fun codeLens2Highlight(id: Long, text: Text, codeLens: CodeLens): DaemonApi.Highlight? {
    val startOffset = codeLens.range.start.toOffset(text) ?: return null
    val endOffset = codeLens.range.end.toOffset(text) ?: return null
    return when (codeLens.command?.command) {
      "client.showReferences" -> {
        // Takes the first word of the title, so "3 references" gives 3; that word must parse as an
        // integer.
        val usageCount = codeLens.command.title.split(' ').first().toInt()
        val codeVisionInfo = listOf(DaemonApi.CodeVisionElementData.UsagesCountCodeVisionElementData(
          usageCount,
          true)
        )
        DaemonApi.Highlight.CodeVisionInfo(
          id,
          startOffset.toInt(),
          endOffset.toInt(),
          codeVisionInfo,
        )
      }
      else -> {
        // Any other command, or a lens with no command, yields no highlight.
        logger.debug { "Code Lens '${codeLens.command?.command}' is not supported at the moment." }
        null
      }
    }
  }

  suspend fun findExecutable(
    host: Host,
    pluginScope: PluginScope,
  ): ProtocolPath =
    languageServerInstallationPath(host.fs.fs, terraformLsArtifact.id).also {
      // Install runs on the resolved path before that path is returned; a ConfigurationException
      // becomes an LspConfigurationException, keeping its message when there is one.
      try {
        terraformLsArtifact.install(host, it, TerraformLsFindExecutableClosure2(this), TerraformLsFindExecutableClosure3(pluginScope))
      }
      catch (e: ConfigurationException) {
        throw LspConfigurationException(e.message ?: "Error while searching for terraform-ls artifact")
      }
    }

  val executableArguments: List<String>
    get() = listOf("serve")

  /**
   * Checks the version of the terraform-ls binary at [terraformLsPath].
   *
   * @return [LocalDate.MIN] for versions older than [latestVersion], otherwise null
   */
  internal suspend fun currentVersionDate(host: Host, terraformLsPath: ProtocolPath): LocalDate? {
    // A missing binary yields null, the same result as an up-to-date one.
    if (!host.fs.fs.exists(terraformLsPath)) {
      logger.debug { "terraform-ls binary doesn't exist in ${terraformLsPath.joinToString()}" }
      return null
    }

    val (stdout, stderr) =
      try {
        host.exec.processOutput(terraformLsPath.joinToString(), "--version").let {
          it.stdoutString() to it.stderrString()
        }
      }
      catch (e: Exception) {
        logger.warn(e) { "Cannot run `$terraformLsPath --version`" }
        return null
      }

    val isOlder = versionIsOlder(stdout)
    if (isOlder == null) {
      logger.warn { "Unable to parse terraform-ls version from output: '$stdout' (stderr: '$stderr')" }
      return null
    }

    // LocalDate.MIN sorts before every real date, so output "0.30.1" compared with "0.31.5" ends
    // here as outdated.
    return if (isOlder) LocalDate.MIN else null
  }

  /**
   * Checks whether [version] is older than [latestVersion]; null if [version] can't be parsed.
   */
  private fun versionIsOlder(version: String): Boolean? {
    // Trimming drops surrounding whitespace such as a trailing newline, so "0.31.5\n" becomes
    // "0.31.5" before matching and comparing.
    val trimmedVersion = version.trim()
    // Strictly speaking, this is not a proper SemVer comparison. But usually it is enough.
    return trimmedVersion.let { it < latestVersion }
      .takeIf { versionPattern.matches(trimmedVersion) }
  }

  /**
   * Accepts three dot-separated numbers with an optional suffix such as -beta1 or +build.2.
   */
  private val versionPattern =
    """^(\d+\.\d+\.\d+)([-+]\w+([-+.]\w+)*)?$""".toRegex()
}
