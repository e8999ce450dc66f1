/*
 * Turns rust-analyzer code lenses into run tasks and code-vision highlights, and manages the
 * rust-analyzer binary on a host. getRunConfigsFromCodeLenses and codeLens2Highlight both read the
 * JSON arguments that rust-analyzer attaches to lens commands, and both use getType to tell doc
 * tests apart from other cargo runs. findExecutable installs the shared artifact at the
 * language-server installation path. currentVersion runs that binary with --version, and
 * parseVersion pulls the build date out of the output.
 */
package fleet.rust.workspace

import andel.text.Text

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonObject

import fleet.api.HostId
import fleet.api.ProtocolPath
import fleet.api.exists
import fleet.api.isWindows
import fleet.api.exec.processOutput
import fleet.common.topology.Host
import fleet.lldb.workspace.Artifact
import fleet.lldb.workspace.ConfigurationException
import fleet.lldb.workspace.install
import fleet.protocol.code.daemon.DaemonApi
import fleet.protocol.code.navigation.SymbolDefinition
import fleet.protocol.run.RunTask
import fleet.protocol.run.TaskType
import fleet.rust.protocol.CargoRunTask
import fleet.workspace.lsp.LspConfigurationException
import fleet.workspace.lsp.languageServerInstallationPath
import fleet.workspace.lsp.toOffset
import fleet.workspace.lsp.toSourceLocationAndPreview
import fleet.workspace.lsp.uriToFileAddress
import fleet.workspace.lsp.api.LspDownloadSource

import java.nio.file.Paths
import java.time.LocalDate
import java.time.format.DateTimeParseException

import kotlinx.serialization.json.Json

import org.eclipse.lsp4j.CodeLens
import org.eclipse.lsp4j.Location
import org.eclipse.lsp4j.Position

object RustAnalyzer {
  /**
   * Matches the whole trimmed --version output: a three-part version, an optional dash suffix,
   * then in parentheses a 5 to 40 character hex hash and a date captured in the named group
   * "date".
   */
  private val versionPattern =
    """^rust-analyzer (\d+\.\d+\.\d+)(-[a-zA-Z0-9]+)? \([0-9a-f]{5,40} (?<date>\d\d\d\d-\d\d-\d\d)\)${'$'}""".toRegex()

  /**
   * One description of the binary, reused for the download URL, the executable name and
   * installation, so the id here also sets the install folder and the file name.
   */
  private val rustAnalyzerArtifact = Artifact(
    id = "rust-analyzer",
    name = "Rust Analyzer",
    latestVersionDate = LocalDate.parse("2024-01-15"),
    isBinaryFile = true
  )

  /**
   * Keeps only runSingle lenses whose kind is cargo and whose args carry a workspaceRoot, keyed by
   * the lens start position, so a later lens with the same start replaces an earlier one in the
   * map.
   */
  fun getRunConfigsFromCodeLenses(json: Json, hostId: HostId, lenses: List<CodeLens>) : Map<Position, RunTask> {
    val runTasks : MutableMap<Position, RunTask> = HashMap()
    for (lens in lenses) {
      // A lens without a command has a null command name, which never equals the string, so it is
      // skipped.
      if (lens.command?.command != "rust-analyzer.runSingle") continue

      // [ { "args": { ... }, "kind":"cargo", "label": "Run test"} ]
      val data = lens.command.arguments[0] as JsonObject

      if (data.getAsJsonPrimitive("kind").asString != "cargo") {
        logger.warn("Got a run configuration that is not 'cargo' type from code lens")
        continue
      }
      val args = data.getAsJsonObject("args")

      // A test may be outside project. Don't include it.
      val root = args.getAsJsonPrimitive("workspaceRoot")?.asString
      if (root == null) {
        logger.debug("Ignoring run configuration outside without workspaceRoot")
        continue
      }

      // Normalizes the root and turns it into a file URI, the form uriToFileAddress takes to build
      // the working directory on the host.
      val workspaceRoot = Paths.get(root).normalize().toUri().toString()
      // A missing array gives an empty list rather than failing, so a lens with no cargoExtraArgs
      // or executableArgs still yields a task.
      val cargoArgs = args.getAsJsonArray("cargoArgs")?.asSequence()?.map(RustAnalyzerGetRunConfigsFromCodeLensesCargoArgsClosure)?.toList() ?: emptyList()
      val cargoExtraArgs = args.getAsJsonArray("cargoExtraArgs")?.asSequence()?.map(RustAnalyzerGetRunConfigsFromCodeLensesCargoExtraArgsClosure)?.toList() ?: emptyList()
      val executableArgs = args.getAsJsonArray("executableArgs")?.asSequence()?.map(RustAnalyzerGetRunConfigsFromCodeLensesExecutableArgsClosure)?.toList() ?: emptyList()

      val position = lens.range.start

      val label = data.getAsJsonPrimitive("label").asString
      val type = getType(lens)
      val configuration = json.encodeToJsonElement(
        CargoRunTask.serializer(),
        CargoRunTask(
          cargoArgs = cargoArgs,
          cargoExtraArgs = cargoExtraArgs,
          executableArgs = executableArgs
        )
      )

      val runTask = RunTask(
        title = label,
        type = type,
        workingDir = uriToFileAddress(workspaceRoot, hostId),
        task = configuration
      )
      runTasks[position] = runTask
    }
    return runTasks
  }

  /**
   * Returns null when either end of the range has no offset in the text, when the command is
   * unsupported, or when a references lens resolves to no symbols.
   */
  suspend fun codeLens2Highlight(id: Long, text: Text, hostId: HostId, codeLens: CodeLens): DaemonApi.Highlight? {
    val startOffset = codeLens.range.start.toOffset(text) ?: return null
    val endOffset = codeLens.range.end.toOffset(text) ?: return null
    val data = when (val command = codeLens.command?.command) {
      "rust-analyzer.runSingle" -> {
        // Falls back to an empty title when the first argument is missing or is not a JSON object.
        val executionDescriptorTitle =
          ((codeLens.command.arguments.getOrNull(0) as? JsonObject)?.get("label")?.asString ?: "")

        DaemonApi.CodeVisionElementData.ExecutionCodeVisionElementData(
          title = codeLens.command.title,
          executionDescriptor = DaemonApi.ExecutionDescriptor(
            title = executionDescriptorTitle,
            type = getType(codeLens).id,
          )
        )
      }
      "rust-analyzer.showReferences" -> {

        val title = codeLens.command.title
        //url, pos, references
        val refsJson = codeLens.command.arguments[2] as JsonArray

        // Each reference is parsed with Gson into an lsp4j Location. A reference that fails to
        // parse is logged and skipped. One that toSourceLocationAndPreview cannot resolve adds a
        // null, which filterNotNull then drops.
        val symbolDefinitions = buildList {
          for (refJson in refsJson) {
            val location = try {
              Gson().fromJson(refJson, Location::class.java)
            }
            catch (e: Exception) {
              logger.warn(e)
              continue
            }

            add(location
                .toSourceLocationAndPreview(hostId)
                ?.let { (sourceLocation, preview) ->
                  SymbolDefinition(sourceLocation, SymbolDefinition.Presentation(null, preview))
                })
          }
        }.filterNotNull()

        // No element is shown when none of the references could be resolved.
        if (symbolDefinitions.isEmpty()) return null

        DaemonApi.CodeVisionElementData.PrecomputedSymbolDefinitionElementData(
          title = title,
          placesTitle = "Implementations",
          symbols = symbolDefinitions
        )
      }
      else -> {
        if (logger.isDebugEnabled) {
          logger.debug("Code Lens '${command}' is not supported at the moment.")
        }
        return null
      }
    }
    return DaemonApi.Highlight.CodeVisionInfo(id, startOffset.toInt(), endOffset.toInt(), listOf(data))
  }

  /**
   * Doc test only when the first cargo argument is "test" and "--doc" appears anywhere. For
   * example, ["test","--doc","-p","x"] gives DOC_TEST_TYPE, ["run","--doc"] gives TYPE, and
   * missing args give TYPE.
   */
  private fun getType(codeLens: CodeLens): TaskType {
    val commandData = codeLens.command.arguments.getOrNull(0) as? JsonObject
    val cmdArguments = commandData
      ?.getAsJsonObject("args")
      ?.getAsJsonArray("cargoArgs")
      ?.asSequence()
      ?.map(RustAnalyzerGetTypeCargoArgsClosure)
      ?.toList()
      ?: emptyList()

    if (cmdArguments.getOrNull(0) == "test" && cmdArguments.contains("--doc")) {
      return CargoRunTask.DOC_TEST_TYPE
    }
    return CargoRunTask.TYPE
  }

  /** Where the rust-analyzer build of the latest version for the platform of [host] is downloaded from. */
  suspend fun getDownloadSource(host: Host): LspDownloadSource =
    LspDownloadSource(rustAnalyzerArtifact.getDownloadUrl(host.exec.getPlatform(), rustAnalyzerArtifact.latestVersionDate))

  /** The name of the rust-analyzer executable on the OS of [host]. */
  fun getBinaryName(host: Host): String =
    if (isWindows(host.os)) "${rustAnalyzerArtifact.id}.exe" else rustAnalyzerArtifact.id

  /**
   * Computes the install path first and hands it to install, then returns that same path. A
   * ConfigurationException is rethrown as an LspConfigurationException with its message, or with a
   * default text when the message is null.
   */
  suspend fun findExecutable(host: Host): ProtocolPath {
    val path = languageServerInstallationPath(host.fs.fs, rustAnalyzerArtifact.id)
    try {
      rustAnalyzerArtifact.install(host = host, languageServerPath = path, RustAnalyzerFindExecutableClosure2(this))
    } catch (ex: ConfigurationException) {
      throw LspConfigurationException(ex.message ?: "Error while searching for rust-analyzer artifact")
    }
    return path
  }

  /**
   * Returns null in three cases: the binary is absent, running it throws, or its stdout does not
   * parse. Only the last two log a warning, and both of those depend on warn logging being
   * enabled.
   */
  suspend fun currentVersion(host: Host, rustAnalyzerPath: ProtocolPath): LocalDate? {
    if (!host.fs.fs.exists(rustAnalyzerPath)) {
      if (logger.isDebugEnabled) {
        logger.debug("rust-analyzer binary doesn't exist in ${rustAnalyzerPath.joinToString()}")
      }
      return null
    }
    // Any exception from launching or reading the process becomes null, so a broken binary is
    // treated like a missing version rather than failing the caller.
    val (stdout, stderr) = try {
      val process = host.exec.processOutput(rustAnalyzerPath.joinToString(), "--version")
      process.stdoutString() to process.stderrString()
    } catch (e: Exception) {
      if (logger.isWarnEnabled) {
        logger.warn(e, "Cannot run `$rustAnalyzerPath --version`")
      }
      return null
    }
    val versionDate = parseVersion(stdout)
    if (versionDate == null && logger.isWarnEnabled) {
      logger.warn("Unable to parse rust-analyzer version from output: $stdout (stderr: $stderr)")
    }
    return versionDate
  }

  /**
   * Trims first, because matchEntire needs the whole string to match and the output usually ends
   * in a newline. A date that fits the pattern but is invalid, such as month 13, fails
   * LocalDate.parse and gives null.
   */
  private fun parseVersion(version: String): LocalDate? {
    val trimmed = version.trim()
    val match = versionPattern.matchEntire(trimmed) ?: return null
    return try {
      LocalDate.parse(match.groups["date"]?.value)
    } catch (e: DateTimeParseException) {
      null
    }
  }
}
