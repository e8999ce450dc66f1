/*
 * Prepares the clangd language server for C, C++ and CUDA documents. findExecutable installs or
 * locates the binary and probes whether it is a JetBrains build. It then fixes the workspace root
 * and feature flags, and only after that asks the subclass's executableArgs for the launch
 * arguments. Protocol lines handed to onCommunication are buffered in a channel and drained by a
 * collector that setUpLogging starts under a lifetime entity.
 */
package fleet.cpp.workspace

import com.jetbrains.rhizomedb.Entity

import fleet.api.ExecApi
import fleet.api.FileAddress
import fleet.api.ProjectRoot
import fleet.api.ProtocolPath
import fleet.api.child
import fleet.api.exec.process
import fleet.api.workspace.DocumentLocation
import fleet.api.workspace.document.MediaType
import fleet.common.fs.SharedWorkspaceRootEntity
import fleet.common.fs.findWorkspaceRootEntity
import fleet.common.settings.querySettingKeyOnHost
import fleet.common.settings.querySettingsKey
import fleet.common.topology.Host
import fleet.cpp.common.ClangdLogEntity
import fleet.cpp.common.FleetClangdSettingsKeys
import fleet.kernel.change
import fleet.kernel.plugins.PluginScope
import fleet.kernel.saga
import fleet.util.logging.KLogger
import fleet.util.logging.KLoggers
import fleet.workspace.lsp.LspConfiguration
import fleet.workspace.lsp.LspExecutable
import fleet.workspace.lsp.LspExecutableLauncher
import fleet.workspace.lsp.LspProgressReporter
import fleet.workspace.lsp.ReportingOptions

import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.receiveAsFlow

abstract class ClangdConfigurationBase(protected val pluginScope: PluginScope) : LspConfiguration {

  /**
   * Stays true until findExecutable probes the actual binary.
   */
  protected var jetbrainsClangd = true

  protected var useJetBrainsIndexer = true

  /**
   * Like useJetBrainsIndexer, this is forced false whenever the binary is not JetBrains clangd,
   * whatever the settings say.
   */
  protected var useMultipleCDBs = true

  /**
   * Volatile so a list written on one thread is seen by readers on other threads.
   */
  @Volatile
  var compilationDatabases: List<FileAddress> = emptyList()

  @Volatile
  var workspaceRoot: SharedWorkspaceRootEntity? = null
    /**
     * Null until findExecutable runs, and also null when no project root resolves to a workspace
     * root entity.
     */
    protected set

  /**
   * Each element pairs a protocol line with whether it was incoming.
   */
  private val comChannel = Channel<Pair<String, Boolean>>(Channel.UNLIMITED)

  private val mediaTypes = listOf<MediaType>(MediaType("text", "cpp"), MediaType("text", "c"), MediaType("text", "cuda"))

  private val clangExecutableLauncher = ClangdConfigurationBaseClangExecutableLauncherClosure(this)

  abstract suspend fun executableArgs(host: Host, projectRoots: List<ProjectRoot>, executablePath: ProtocolPath): List<String>

  override fun shouldReportDocument(location: DocumentLocation, mediaType: MediaType?): ReportingOptions? =
    when {
      location.imaginary -> null
      // The list holds only non-null types, so a match means mediaType is non-null; for example,
      // text/cuda is reported with subtype "cuda".
      mediaTypes.contains(mediaType) -> ReportingOptions(mediaType!!.subType)
      else -> null
    }

  fun isJetBrainsClangd(): Boolean {
    return jetbrainsClangd
  }

  fun useJetBrainsIndexer(): Boolean {
    return useJetBrainsIndexer
  }

  /**
   * For a workspace root at /proj this gives /proj/.cache/jb, and null while no workspace root is
   * known.
   */
  val modulesPath: ProtocolPath?
    get() = workspaceRoot?.dirAddress?.child(".cache", "jb")?.path


  fun onCommunication(line: String, incoming: Boolean) {
    // trySend on an unlimited channel buffers the line until the logging collector takes it,
    // so this never blocks the caller.
    comChannel.trySend(line to incoming)
  }

  override fun shouldWaitForProgressToComplete(): Boolean = false

  override suspend fun findExecutable(host: Host, projectRoots: List<ProjectRoot>, progressReporter: LspProgressReporter): LspExecutable {
    val executablePath = ClangdInstaller.prepareExecutable(host, progressReporter)
    jetbrainsClangd = isJetbrainsClangd(host.exec, executablePath)
    // Takes the first project root, in list order, that maps to a workspace root entity.
    workspaceRoot = projectRoots.firstNotNullOfOrNull { root -> findWorkspaceRootEntity(root.fileAddress) }
    // The && short-circuits, so settings are queried only for JetBrains clangd.
    useJetBrainsIndexer = jetbrainsClangd && querySettingsKey(FleetClangdSettingsKeys.useJbClangdIndexer, workspaceRoot?.dirAddress)
    useMultipleCDBs = jetbrainsClangd && querySettingKeyOnHost(host.hostId, FleetClangdSettingsKeys.useMultipleCDBs)
    // The arguments are built after the flags above are set, since they depend on them.
    return LspExecutable(executablePath, executableArgs(host, projectRoots, executablePath))
  }

  open fun getExecutableLauncher(): LspExecutableLauncher = clangExecutableLauncher

  protected fun shouldAddResourceDir(): Boolean {
    // The resource dir is added only when CLANGD_PATH is absent from both the system properties
    // and the environment.
    return System.getProperty("CLANGD_PATH") == null && System.getenv("CLANGD_PATH") == null
  }

  internal suspend fun isJetbrainsClangd(exec: ExecApi, executablePath: ProtocolPath): Boolean {
    // Runs the binary with -clion-version and takes the answer from the closure passed to use,
    // which closes the process afterwards.
    return exec.process(executablePath.joinToString(), "-clion-version").use(ClangdConfigurationBaseIsJetbrainsClangdClosure2())
  }

  protected fun setUpLogging(lifetime: Entity) {
    // Collection lasts as long as the saga bound to the lifetime entity.
    pluginScope.saga(lifetime) {
      comChannel.receiveAsFlow().collect(ClangdConfigurationBaseSetUpLoggingClosure1x1(this@ClangdConfigurationBase))
    }
  }

  internal suspend fun logClangdMessage(logEntity: ClangdLogEntity, message: String, incoming: Boolean) {
    change(ClangdConfigurationBaseLogClangdMessageClosure2(logEntity, incoming, this, message))
  }

  internal fun toOneLine(s: String, truncate: Boolean): String {
    // A 400-character message with truncate set becomes its first 320 characters plus "...", 323
    // in all. Every whitespace run is then collapsed, so "a\r\n  b" becomes "a b".
    val string = if (truncate && s.length > 320) s.take(320) + "..." else s
    return string.replace(LOG_NEW_LINE_REGEX, " ")
  }

  /** [toOneLine] of this message, for callers inside `with(base)`. */
  @JvmName("toOneLineOf")
  internal fun String.toOneLine(truncate: Boolean): String = toOneLine(this, truncate)

  companion object {
    // \s already covers \n and \r, so any run of whitespace, tabs included, matches.
    private val LOG_NEW_LINE_REGEX = Regex("(\\n|\\r|\\s)+")

    internal val logger: KLogger = KLoggers.logger(ClangdConfigurationBase::class)
  }
}
