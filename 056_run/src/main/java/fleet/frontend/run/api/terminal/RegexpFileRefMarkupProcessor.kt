/*
 * Finds file references in terminal lines with a caller-supplied regex, marks each one as a link,
 * and opens the referenced file when a link is clicked. produceMarkupForLine and onClick run the
 * same pattern, and a click is matched to its markup by comparing ranges exactly. The matched
 * "file" group is resolved as absolute when it starts with a root such as "/", "C:\" or "~/", and
 * otherwise by searching each shared workspace root. Optional "line" and "column" groups become a
 * caret position. The companion builds the reusable path regex fragments.
 */
package fleet.frontend.run.api.terminal

import andel.text.TextLine
import andel.text.TextRange

import com.jetbrains.rhizomedb.exists

import fleet.api.FileAddress
import fleet.api.isWindows
import fleet.api.location
import fleet.api.exists
import fleet.api.ProtocolPath
import fleet.api.resolveChild
import fleet.common.FindService
import fleet.common.fs.endsWith
import fleet.common.fs.expandUserHome
import fleet.common.fs.SharedWorkspaceRootEntity
import fleet.common.topology.Filesystem
import fleet.frontend.layout.lastFocusedWindow
import fleet.frontend.layout.ShowOpts
import fleet.frontend.localHost
import fleet.frontend.navigation.EditorNavigationParameters
import fleet.frontend.navigation.NavigationCaretPosition
import fleet.frontend.navigation.navigate
import fleet.frontend.navigation.toNavigationParams
import fleet.frontend.navigation.update
import fleet.frontend.util.ServiceInProject
import fleet.frontend.util.bombedCharSequence
import fleet.kernel.waitForNotNull
import fleet.util.logging.KLogger

import elnovia.ElnoviaContext
import elnovia.StateCell
import elnovia.model.editorScheme
import elnovia.model.Propagate
import elnovia.model.components.editor.TextAttributesKey

import org.intellij.lang.annotations.Language

open class RegexpFileRefMarkupProcessor(
  @Language("RegExp") pattern: String,
  private val priority: Int = 10,
  protected val attributes: TextAttributesKey = editorScheme.alwaysVisibleLink,
) : TerminalMarkupProcessor {
  init {
    // Construction fails with IllegalArgumentException unless the raw pattern declares a "file"
    // group, because findFileUnderRoots reads that group.
    require(pattern.contains("(?<file>"))
  }

  private val logger: KLogger by lazy(RegexpFileRefMarkupProcessorLoggerClosure2)

  /**
   * The constructor parameter shadows this property inside init, so init checks the raw string and
   * the Regex is compiled only on first use.
   */
  protected val pattern: Regex by lazy(RegexpFileRefMarkupProcessorPatternClosure2(pattern))

  override fun produceMarkupForLine(line: TextLine): List<TerminalMarkupData> {
    val result: MutableList<TerminalMarkupData> = mutableListOf()
    val charSequence = line.asCharSequence()
    // Matches are found left to right without overlap, and a match whose refRange is null gets no
    // markup.
    for (match in pattern.findAll(charSequence)) {
      val range = match.refRange() ?: continue

      val el = TerminalMarkupData(
        textRange = range,
        attributes = attributes,
        priority = priority,
      )

      result.add(el)
    }

    return result
  }

  override suspend fun onClick(popup: StateCell<(ElnoviaContext) -> Unit?>, line: TextLine, targetRange: TextRange): Propagate? {
    val charSequence = line.asCharSequence().bombedCharSequence()
    // The clicked link is located by running the pattern again and comparing ranges, so markup and
    // clicks must use the same pattern and refRange. With no match, CONTINUE lets other handlers
    // take the click.
    val match = pattern.findAll(charSequence).firstOrNull { match -> match.refRange() == targetRange }
                ?: return Propagate.CONTINUE
    // Only the first resolved address is opened; when nothing resolves, the click propagates.
    val target = findFileUnderRoots(match).firstOrNull()
                 ?: return Propagate.CONTINUE

    val showOpts = ShowOpts(
      activate = true,
      focus = true,
      window = lastFocusedWindow()
    )

    // Text that is not numeric or overflows Long gives null, so the file opens with no caret
    // position.
    val lineNumber: Long? = match.groupIfExists("line")?.toLongOrNull()
    val navigationCarets: List<NavigationCaretPosition>? =
      lineNumber
        ?.let { l ->
          val c = match.groupIfExists("column")?.toLongOrNull() ?: 1L
          // Converts 1-based terminal positions to 0-based carets: "a.kt:12:5" gives
          // LineColumn(11, 4). A missing column defaults to 1, which becomes 0.
          listOf(NavigationCaretPosition.LineColumn(l - 1L, c - 1L))
        }

    val navigationParams = location(target).toNavigationParams()
      .update {
        if (navigationCarets != null) {
          set(EditorNavigationParameters.navigationCaretPositions, navigationCarets)
        }
      }

    navigate(navigationParams, showOpts)
    return Propagate.STOP
  }

  private suspend fun findFileUnderRoots(matcher: MatchResult): List<FileAddress> {
    val filePath = matcher.groups["file"]?.value?.removePrefix(FILE_PROTOCOL) ?: run {
      logger.error {
        """
          No 'file' group found: 
          Pattern: ${pattern.pattern}
        """.trimIndent()
      }
      return emptyList()
    }

    return resolveFilePathRoot(preprocessFilePath(filePath))
  }

  /**
   * Hook for subclasses to rewrite the matched path before resolution; the default returns it
   * unchanged.
   */
  protected open suspend fun preprocessFilePath(filePath: String): String {
    return filePath
  }

  internal suspend fun resolveFilePathRoot(filePath: String): List<FileAddress> {
    // Checks only the start of the path. "C:\src\a.kt", "/tmp/a.kt" and "~/a.kt" count as
    // absolute, while "src/a.kt" counts as relative.
    return if (FILE_ROOT_REGEXP.matchesAt(filePath, 0)) {
      resolveAbsoluteFilePath(filePath)
    }
    else {
      resolveRelativeFilePath(filePath)
    }
  }

  /**
   * Strips any number of leading "./" and "../" segments, so "../../src/a.kt" becomes "src/a.kt".
   * Segments later in the path are kept.
   */
  private fun String.normalisedPath(): String {
    return when {
      startsWith("./") -> drop(2).normalisedPath()
      startsWith("../") -> drop(3).normalisedPath()
      else -> this
    }
  }

  private suspend fun resolveRelativeFilePath(filePathRaw: String): List<FileAddress> {
    // Double backslashes are replaced first so that each becomes one "/" rather than two.
    val filePath = filePathRaw.replace("\\\\", "/").replace("\\", "/").normalisedPath()
    return SharedWorkspaceRootEntity.all()
      .flatMap { root ->
        val rootAddress = root.dirAddress
        val projectFindService: ServiceInProject<FindService> =
          waitForNotNull(RegexpFileRefMarkupProcessorResolveRelativeFilePathLambdaInlinedWaitServiceInProjectClosure7x1(root, "path_index"))
        val findService = projectFindService.service
        val path =
          if (isWindows(findService.os)) {
            // On a Windows host the query uses backslash separators.
            filePath.replace("/", "\\")
          }
          else {
            filePath
          }

        // The path is sent as space-separated non-empty tokens, and at most 10 hits are requested.
        val result = findService.findFile(projectFindService.projectRootId,
                                          path.split(' ').filter { it.isNotEmpty() },
                                          offset = 0,
                                          limit = 10)
        // Hits are deduplicated and kept only if their trailing components equal those of the
        // path. Results from all roots are concatenated.
        result.paths.distinct()
          .filter { it.endsWith(*ProtocolPath.toComponents(filePath).toTypedArray()) }
          .map { path -> FileAddress(rootAddress.hostId, path) }
      }
  }

  private suspend fun resolveAbsoluteFilePath(filePath: String): List<FileAddress> {
    // Expands a leading "~" for this filesystem and returns the address only if it exists there. A
    // failed expansion gives null.
    suspend fun takeFsFileAddress(fs: Filesystem, path: String): FileAddress? {
      val address = expandUserHome(fs, path).getOrNull()
      return address?.takeIf { fs.fs.exists(it.path) }
    }

    val sharedRoots = SharedWorkspaceRootEntity.all()
    // With no shared roots, only the local host's filesystem is checked.
    if (sharedRoots.isEmpty()) {
      // handle case if sharedRoots == emptyList()
      val host = localHost() ?: return emptyList()
      val fs = host.fs ?: return emptyList()
      return listOfNotNull(takeFsFileAddress(fs, filePath))
    }

    // check full path under shared roots
    if (!filePath.startsWith(USER_HOME_TILDA)) {
      // Tilde paths skip the root-prefix check and go straight to expansion on each host.
      resolveAbsoluteFilePathUnderRoots(filePath, sharedRoots)?.let { return listOf(it) }
    }

    // if address is not under shared roots, try to resolve it through related hosts
    return sharedRoots
      .map { it.dirAddress }
      .distinctBy { it.hostId }
      .mapNotNull { root ->
        val fs = Filesystem.lookup(root.hostId) ?: return@mapNotNull null
        // Each distinct host is checked once, so the result can hold one address per host where
        // the file exists.
        takeFsFileAddress(fs, filePath)
      }
  }

  /**
   * Takes the first existing root whose path, as rendered by joinToString, prefixes filePath. The
   * remainder is resolved as a child without checking that the file exists.
   */
  private fun resolveAbsoluteFilePathUnderRoots(filePath: String, roots: Set<SharedWorkspaceRootEntity>): FileAddress? {
    return roots
      .firstOrNull { entity ->
        exists(entity) && filePath.startsWith(entity.dirAddress.path.joinToString())
      }
      ?.let { entity ->
        val rootAddr = entity.dirAddress
        val relativePath = filePath.substring(rootAddr.path.joinToString().length)
        rootAddr.resolveChild(relativePath)
      }
  }

  internal fun MatchResult.refRange(): TextRange? {
    // Without a "ref" group in the pattern, the lookup throws and the whole match range is used. A
    // "ref" group that took no part gives null, so the match is skipped.
    val range: IntRange? = try {
      groups["ref"]?.range
    }
    catch (_: IllegalArgumentException) {
      this.range
    }

    return range?.let(::TextRange)
  }

  /**
   * Returns null both when the pattern lacks the group and when the group took no part in the
   * match.
   */
  internal fun MatchResult.groupIfExists(name: String): String? {
    return try {
      groups[name]?.value
    }
    catch (_: IllegalArgumentException) {
      null
    }
  }

  companion object {
    private const val USER_HOME_TILDA = "~"

    /**
     * Written for use inside a character class, so the brackets are escaped.
     */
    private const val FORBIDDEN_SYMBOLS = ":;(){}\\[\\]\"'"
    /**
     * Characters that may not end a path. Adding space and punctuation keeps a sentence's trailing
     * "." or "," out of the link.
     */
    private const val FORBIDDEN_SYMBOLS_AT_END = "$FORBIDDEN_SYMBOLS .,!?"
    private const val FILE_PROTOCOL = "file://"
    @Language("RegExp")
    private const val FILE_PATH_DELIMITER = "(/|\\\\\\\\|\\\\)"
    @Language("RegExp")
    private const val FILE_ROOT_PATTERN = "(/|(\\p{Alpha}:|~)$FILE_PATH_DELIMITER)"
    private val FILE_ROOT_REGEXP = Regex(FILE_ROOT_PATTERN)

    @Language("RegExp")
    const val LINE_PATTERN = "(?<line>\\d+)"

    @Language("RegExp")
    const val COLUMN_PATTERN = "(?<column>\\d+)"

    val FILE_PATH_PATTERN = "(?<file>${absoluteFilePathPattern(
      forbiddenSymbols = FORBIDDEN_SYMBOLS,
      forbiddenSymbolsAtEnd = FORBIDDEN_SYMBOLS_AT_END)})"

    val RELATIVE_FILE_PATH_PATTERN = "(?<file>${relativeFilePathPattern(
      forbiddenSymbols = FORBIDDEN_SYMBOLS,
      forbiddenSymbolsAtEnd = FORBIDDEN_SYMBOLS_AT_END)})"

    /**
     * These variants forbid spaces inside the path. The RELATIVE ones also accept paths with no
     * root.
     */
    val FILE_PATH_WITHOUT_WS_PATTERN = "(?<file>${absoluteFilePathPattern(
      forbiddenSymbols = ":;(){}\\[\\]\"' ",
      forbiddenSymbolsAtEnd = FORBIDDEN_SYMBOLS_AT_END)})"

    val RELATIVE_FILE_PATH_WITHOUT_WS_PATTERN = "(?<file>${relativeFilePathPattern(
      forbiddenSymbols = ":;(){}\\[\\]\"' ",
      forbiddenSymbolsAtEnd = FORBIDDEN_SYMBOLS_AT_END)})"

    fun absoluteFilePathPattern(forbiddenSymbols: String, forbiddenSymbolsAtEnd: String, matchUnixRoot: Boolean = true): String {
      val relativeFilePathOnly = relativeFilePathOnly(forbiddenSymbols, forbiddenSymbolsAtEnd)

      return if (matchUnixRoot) {
        "((file://)?$FILE_ROOT_PATTERN|file://)$relativeFilePathOnly?"
      }
      else {
        """file://${FILE_ROOT_PATTERN}?$relativeFilePathOnly?""" +
        """|/$relativeFilePathOnly""" +
        """|(\p{Alpha}:|~)$FILE_PATH_DELIMITER$relativeFilePathOnly?"""
      }
    }
    private fun relativeFilePathPattern(forbiddenSymbols: String, forbiddenSymbolsAtEnd: String, matchUnixRoot: Boolean = true): String {
      return absoluteFilePathPattern(forbiddenSymbols, forbiddenSymbolsAtEnd, matchUnixRoot) +
             "|" + relativeFilePathOnly(forbiddenSymbols, forbiddenSymbolsAtEnd)
    }

    private fun lastPathEntry(forbiddenSymbols: String, forbiddenSymbolsAtEnd: String): String {
      // The last entry either ends with a delimiter, for a directory, or ends in a character
      // outside the end-forbidden set. For "a.kt." the match stops before the final dot.
      return "([^/\\\\$forbiddenSymbols]+$FILE_PATH_DELIMITER|[^/\\\\$forbiddenSymbols]*[^/\\\\$forbiddenSymbolsAtEnd])"
    }

    private fun longPathWithoutRoot(forbiddenSymbols: String, forbiddenSymbolsAtEnd: String): String {
      // Requires at least one delimited directory before the last entry.
      return """[^/\\$forbiddenSymbols]+((/|\\\\|\\)[^/\\$forbiddenSymbols]+)*${FILE_PATH_DELIMITER}${lastPathEntry(forbiddenSymbols,
                                                                                                                   forbiddenSymbolsAtEnd)}"""
    }

    private fun relativeFilePathOnly(forbiddenSymbols: String, forbiddenSymbolsAtEnd: String): String {
      return "(($FILE_PROTOCOL)?(${longPathWithoutRoot(forbiddenSymbols, forbiddenSymbolsAtEnd)}|${lastPathEntry(forbiddenSymbols,
                                                                                                                 forbiddenSymbolsAtEnd)}))"
    }
  }
}
