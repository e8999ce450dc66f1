/*
 * Offers and expands Emmet abbreviations by running an external nemmet script under node.js.
 * isAvailable cuts the text before the caret down to its last whitespace-free word. It then
 * applies cheap character checks, the media type, a test that both files exist and, in JS, the
 * syntax tree; it may instead start a one-time node download. tryToInsertSnippet marks the editor
 * busy in a shared set, builds indent and stylesheet options, runs the process and decodes its
 * JSON into an Emmet result. It then inserts the snippet and logs timing statistics. While an
 * editor is in the busy set, isAvailable answers false for it.
 */
package fleet.plugins.emmet.frontend

import fleet.api.workspace.document.LanguageId
import fleet.com.jetbrains.lang.syntax.leafByOffset
import fleet.common.document.getLocationFileAddress
import fleet.common.document.getMediaType
import fleet.common.document.EditorEntity
import fleet.common.logVararg
import fleet.dock.connectors.fus.FieldValue
import fleet.frontend.actions.ActionsReports
import fleet.frontend.code.snippets.ExternalSnippetsProvider
import fleet.frontend.code.snippets.insertSnippetFromEmmet
import fleet.frontend.editor.editorconfig.getOrCreateEditorConfig
import fleet.frontend.editor.getMultiCaret
import fleet.frontend.editor.withEditorCancellation
import fleet.frontend.fus.ReportUtil
import fleet.frontend.lang.astAtOffset
import fleet.frontend.lang.indent.makeIndent
import fleet.kernel.change
import fleet.kernel.deprecatedUid
import fleet.kernel.saga
import fleet.preferences.FleetFromSourcesPaths
import fleet.util.UID
import java.nio.file.Path
import java.util.concurrent.ConcurrentHashMap
import kotlin.coroutines.coroutineContext
import kotlin.io.path.exists
import kotlin.time.ExperimentalTime
import kotlin.time.measureTimedValue
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runInterruptible
import kotlinx.serialization.builtins.MapSerializer
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.json.Json

@OptIn(ExperimentalTime::class)
class EmmetProvider(private val scope: CoroutineScope) : ExternalSnippetsProvider {
  /**
   * Filled and emptied by tryToInsertSnippet and read by isAvailable, so an editor gets no second
   * offer while its own expansion is still running.
   */
  private val running = ConcurrentHashMap.newKeySet<UID>()

  override fun isAvailable(editorEntity: EditorEntity, lineTextUpToCaret: String): Boolean {
    if (editorEntity.deprecatedUid() in running) {
      return false
    }
    val emmetPath = EmmetPathEntity.singleOrNull() ?: return false
    val nodeBinaryPath: Path = emmetPath.nodePath
    val nemmetPath: Path = emmetPath.nemmetPath ?: return false

    val mediaType = editorEntity.document.getMediaType()
    val isEmmetSupported = (mediaType?.let(SupportedMediaTypes::isEmmetSupported) ?: false)
    // The download starts only for a supported file with node missing and no launch marker
    // present. False is returned, so nothing is offered until node is in place.
    if (isEmmetSupported && !nodeBinaryPath.exists() && NodeDownloadLaunchedEntity.all().isEmpty()) {
      saga(scope) {
        isAvailableSaga()
      }
      return false
    }

    val emmetPrefix = lineTextToPrefix(lineTextUpToCaret)
    // The emptiness test must come before emmetPrefixIsWrong, whose require throws on an empty
    // prefix. For example, a line ending in a space gives an empty prefix and returns false here.
    if (!emmetPrefix.isNotEmpty() || emmetPrefixIsWrong(emmetPrefix)) {
      return false
    }

    // Reached only after the cheap prefix checks. Both the nemmet script and the node binary must
    // exist at call time.
    if (!isEmmetSupported || !nemmetPath.exists() || !nodeBinaryPath.exists()) {
      return false
    }

    // in JS, Emmet is offered only inside XML literals
    val offset = editorEntity.getMultiCaret().primaryCaret.offset
    // Uses the parent of the leaf at the primary caret. Without an AST, parent is null, the JS
    // test below is skipped and the offer stands.
    val parent = editorEntity.document.astAtOffset(offset)?.let { ast ->
      val root = ast.astAdjusted?.root()
      val leaf = root?.leafByOffset(offset)
      return@let leaf?.parent()
    }
    val languageName = parent?.language

    // The match is by substring of the node type's name, so any type whose name contains
    // XML_LITERAL counts as inside a literal.
    if (parent != null && languageName is LanguageId && languageName.name == "JS" &&
        !parent.type.toString().contains("XML_LITERAL")) {
      return false
    }

    return true
  }

  override suspend fun tryToInsertSnippet(editor: EditorEntity, lineTextUpToCaret: String) {
    val id = editor.deprecatedUid()
    // Removed in finally, so an exception or cancellation cannot leave the editor blocked from
    // later offers.
    running += id
    try {
      // The whole line text arrives here, so it is cut to the prefix again, the same way
      // isAvailable did.
      tryToInsertSnippetImpl(editor = editor, lineTextUpToCaret = lineTextToPrefix(lineTextUpToCaret))
    }
    finally {
      running -= id
    }
  }

  private fun lineTextToPrefix(lineTextUpToCaret: String): String {
    // For "  ul>li*3" the result is "ul>li*3". A line ending in a space or tab yields an empty
    // string.
    return lineTextUpToCaret.takeLastWhile { it != ' ' && it != '\t' }
  }

  private fun emmetPrefixIsWrong(prefix: String): Boolean {
    require(prefix.isNotEmpty())

    // Quick check of the first, middle and last characters before running Emmet.
    return (
      !firstPrefixSymbolIsGood(prefix.first())
      || containsWrongCharsInMiddle(prefix)
      || !lastPrefixSymbolIsGood(prefix.last())
    )
  }

  /**
   * Every character is tested, first and last included, so both "a/b" and "</p" are rejected.
   */
  private fun containsWrongCharsInMiddle(prefix: String) =
    prefix.any { it == '<' || it == '/' }

  private fun firstPrefixSymbolIsGood(char: Char): Boolean = run {
    val allowedSpecialChars = charArrayOf('.', '!', '@', '#', '-', '(')
    // "#id", ".cls" and "(a)" pass, while "*x" and ">p" fail.
    char in allowedSpecialChars || char.isDigit() || char.isLetter()
  }

  private fun lastPrefixSymbolIsGood(char: Char): Boolean = run {
    // "ul>li*3" ends in a digit and passes, while "div>" and "a*" fail.
    val allowedSpecialChars = charArrayOf('+', '!', ')', '}')
    char in allowedSpecialChars || char.isDigit() || char.isLetter()
  }

  /**
   * Expects the prefix already cut from the line. Nemmet receives output.indent built from
   * editorconfig and, for stylesheets, type=stylesheet.
   */
  internal suspend fun tryToInsertSnippetImpl(editor: EditorEntity, lineTextUpToCaret: String) {
    val opts = editor.document.let { document ->
      val editorConfig = getOrCreateEditorConfig(document)
      val indent = makeIndent(editorConfig, document.getLocationFileAddress())
      val fileAddressOpts = mutableMapOf(Pair("output.indent", indent))
      val mediaType = document.getMediaType()
      if (mediaType != null && SupportedMediaTypes.isStyleSheet(mediaType)) {
        fileAddressOpts["type"] = "stylesheet"
      }
      fileAddressOpts
    }

    // The measured time covers resolving the nemmet path, running the process and decoding its
    // JSON.
    val (snippet, duration) = measureTimedValue {
      runEmmetBinary(editor, lineTextUpToCaret, opts)
    }

    val fleetFileType = ReportUtil.getFileType(editor.document.getLocationFileAddress())
    val fleetLanguageId = ReportUtil.getLanguageId(editor.document)

    // Wall-clock milliseconds spent inserting; null when nemmet gave no usable result.
    val insertSnippetDuration = snippet?.let {
      val time = System.currentTimeMillis()
      insertSnippetFromEmmet(it.abbreviation.abbreviation, it.snippet, editor, scope)
      System.currentTimeMillis() - time
    }
    // Only when there is no snippet does templateDurationTransaction run, inside a change
    // transaction.
    insertSnippetDuration ?: change {
      templateDurationTransaction(editor)
    }

    // A value of -1 marks a missing insert time or template length, so every event carries all
    // fields.
    logVararg(
              EmmetStatistics.emmetCalledEvent,
              fieldValues = arrayOf(
                FieldValue(EmmetStatistics.emmetRunDurationField, duration.inWholeMilliseconds.toInt()),
                FieldValue(EmmetStatistics.insertSnippetDurationField, (insertSnippetDuration ?: -1L).toInt()),
                FieldValue(EmmetStatistics.abbreviationLength, lineTextUpToCaret.length),
                FieldValue(EmmetStatistics.templateLength, snippet?.snippet?.length ?: -1),
                FieldValue(ActionsReports.FieldsDescriptor.fileTypeField, fleetFileType),
                FieldValue(ActionsReports.FieldsDescriptor.languageIdField, fleetLanguageId),
              ),
              )
  }

  private suspend fun runEmmetBinary(
    editor: EditorEntity,
    lineTextUpToCaret: String,
    opts: Map<String, String>,
  ): Emmet? {
    val emmetPathEntity = EmmetPathEntity.singleOrNull()
    val nodeBinary = emmetPathEntity?.nodePath
    // The node binary always comes from EmmetPathEntity, and only the script path differs between
    // a source run and an installed one.
    val nemmet = if (FleetFromSourcesPaths.isRunningFromSources()) {
      // when running from sources, use nemmet from the source tree
      FleetFromSourcesPaths.nemmetPath
    }
    else {
      getNemmetPath(coroutineContext)
    }

    // The options go to the script as a single JSON-object argument.
    val optsJson = Json.encodeToString<Map<String, String>>(MapSerializer(String.serializer(), String.serializer()), opts)
    val snippetJson = withEditorCancellation(editor) {
      runEmmetProcess(nodeBinary, nemmet, lineTextUpToCaret, optsJson)
    } ?: return null
    // A parse failure is logged and yields null, which the caller treats like an empty result.
    return runCatching { Json.decodeFromString<Emmet>(snippetJson) }
      .onFailure {
        logger.warn(it) { "Can't parse result from emmet: ${it.message}" }
      }.getOrNull()
  }

  /**
   * Downloads node.js for Emmet once: the launched marker is written first, so isAvailable starts
   * no second download while this one runs, and the marker stays after it, so a failed download
   * is not retried on every keystroke.
   */
  private suspend fun isAvailableSaga() {
    change {
      new(NodeDownloadLaunchedEntity)
    }
    downloadNode()
  }

  /**
   * Runs nemmet with node on the typed abbreviation and the JSON options, and returns what it
   * printed: the JSON of an [Emmet] result. Null without a node binary, when the process fails, or
   * when it prints nothing.
   */
  private suspend fun runEmmetProcess(nodeBinary: Path?, nemmet: Path, abbreviation: String, optsJson: String): String? {
    if (nodeBinary == null || !nodeBinary.exists() || !nemmet.exists()) return null
    // runInterruptible runs the blocking process work on the IO dispatcher and turns coroutine
    // cancellation into a thread interrupt.
    return runInterruptible(Dispatchers.IO) {
      // Each value is a separate argv entry, so the abbreviation is not interpreted by any shell.
      val process = ProcessBuilder(nodeBinary.toString(), nemmet.toString(), abbreviation, optsJson)
        .redirectErrorStream(false)
        .start()
      try {
        // Closing stdin right away gives the script end-of-input, as it is fed only through
        // arguments.
        process.outputStream.close()
        val output = process.inputStream.bufferedReader(Charsets.UTF_8).readText()
        val errors = process.errorStream.bufferedReader(Charsets.UTF_8).readText()
        val exitCode = process.waitFor()
        when {
          exitCode != 0 -> {
            logger.warn { "Emmet exited with code $exitCode: $errors" }
            null
          }
          output.isBlank() -> null
          else -> output
        }
      }
      finally {
        // Runs on every path, including normal exit, so no node process outlives the call.
        process.destroy()
      }
    }
  }
}
