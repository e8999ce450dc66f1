/*
 * Separates a test runner's process output into plain text, forwarded as blobs to a channel, and a
 * JSON result document collected line by line. Once a chunk starts with "{", lines are stripped of
 * backspaces and escape sequences and appended to a buffer. A parse is tried after a chunk ending
 * in "}" and on the blank line after one, and a successful parse completes the deferred that
 * awaitProcessing waits on. buildTestTree then parses the buffer and passes the object to the
 * subclass, which uses the protected helpers to change node status, output and metadata.
 */
package fleet.plugins.javacript.workspace.unitTesting

import com.intellij.smRunner.OutputEventSplitterBase
import com.intellij.smRunner.OutputType
import fleet.api.FileAddress
import fleet.api.Os
import fleet.common.run.api.test.TestNodeEntity
import fleet.common.run.api.test.TestingState
import fleet.plugins.javascript.common.JsTestEventPayload
import fleet.rpc.core.Blob
import fleet.util.AtomicRef
import fleet.util.logging.KLoggers
import fleet.util.serialization.lenientJson
import fleet.workspace.run.api.test.TestNodeModifier
import fleet.workspace.run.api.test.addMetadata
import fleet.workspace.run.api.test.appendStderr
import fleet.workspace.run.api.test.appendStdout
import fleet.workspace.run.api.test.modify
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.channels.SendChannel
import kotlinx.serialization.json.JsonObject

abstract class JsTestOutputParser(
  output: SendChannel<Blob>,
  private val coroutineContext: CoroutineContext,
) : OutputEventSplitterBase<String>("  ", false, false) {

  private val output: SendChannel<Blob> = output

  private var processingJson = false
  private var possiblyClosingJson = false
  private val jsonBuffer = StringBuilder()
  private val fileContents = mutableMapOf<FileAddress, String>()
  private val alreadyBuilding: AtomicRef<Boolean> = AtomicRef(false)
  private val processedDeferred: CompletableDeferred<Boolean> = CompletableDeferred()

  suspend fun awaitProcessing() {
    processedDeferred.await()
  }

  override fun onTextAvailable(text: String, outputType: OutputType<String>) {
    // The flag is sticky: once JSON mode starts, every later chunk goes to the buffer until a
    // parse succeeds.
    processingJson = processingJson || text.trim().startsWith("{\"") || text.trim() == "{"
    if (!processingJson) {
      runBlocking(coroutineContext) {
        output.send(Blob(text.encodeToByteArray()))
      }
    }
    else {
      var line = text.replace("\b\r\n", "").replace("\b", "").replace("\u001B[?25h", "").trimEnd('\r', '\n')
      var begin = line.indexOf("\u001B")
      while (begin >= 0) {
        val end = line.indexOfAny(charArrayOf('h', 'f'), begin, true)
        if (end >= 0) {
          val escapeSequence = line.substring(begin + 1, end)
          line = line.substring(0, begin) + line.substring(end + (if (escapeSequence.contains(";") && end < line.length - 1) 2
          else 1))
          begin = line.indexOf("\u001B")
        }
        else {
          // An ESC with no terminator after it stays in the line, and the search moves past it.
          begin = line.indexOf("\u001B", begin + 1)
        }
      }
      // A blank line alone never triggers a parse; the previous chunk must have ended with "}".
      if (line.isBlank() && text.contains("\n") && possiblyClosingJson) {
        // On an empty new line, try parsing only if it follows something
        // that potentially closes the json document
        val json = jsonBuffer.toString()
        tryParseJson(json)?.let {
          processedDeferred.complete(true)
          processingJson = false
        }
      }

      if (line.isNotBlank()) {
        jsonBuffer.append(line)
        possiblyClosingJson = text.endsWith("}") || text.isClosingJson()
      }
    }

    // This check also runs in plain-text mode, but it only succeeds once the buffer holds a
    // complete object.
    if (text.isClosingJson()) {
      val json = jsonBuffer.toString()
      tryParseJson(json)?.let {
        processingJson = false
        processedDeferred.complete(true)
      }
    }
  }

  private fun String.isClosingJson(): Boolean {
    return this.trimEnd().endsWith("}")
  }

  suspend fun buildTestTree() {
    val jsonString = jsonBuffer.toString()
    if (jsonString.isEmpty()) return
    // The flag makes later calls return early, so the subclass builds the tree at most once per
    // parser.
    if (alreadyBuilding.get()) return
    alreadyBuilding.set(true)
    buildTestTree(tryParseJson(jsonString, true))
    fileContents.clear()
  }

  abstract suspend fun buildTestTree(resultObject: JsonObject?)

  /**
   * Returns null both for invalid JSON and for valid JSON that is not an object; errors are logged
   * only on the final parse from buildTestTree.
   */
  private fun tryParseJson(jsonString: String, logErrors: Boolean = false): JsonObject? =
    try {
      lenientJson.parseToJsonElement(jsonString) as? JsonObject
    }
    catch (ex: Exception) {
      if (logErrors) KLoggers.logger(JestCommandLauncher::class).warn(ex, "Failed to parse Jest output")
      null
    }

  protected suspend fun updateParentStatus(status: TestingState, existingNode: TestNodeEntity) {
    // A parent only takes a FAILED status, or any status while it is still STOPPED, so a passing
    // child cannot hide an earlier failure.
    if (status == TestingState.FAILED || existingNode.status == TestingState.STOPPED) {
      existingNode.modify { it.status = status }
    }
  }

  protected suspend fun appendNodeOutput(
    failureMessage: String?,
    suiteNode: TestNodeEntity,
    status: TestingState,
    testTitle: String?,
  ) {
    testTitle?.let { title ->
      suiteNode.appendStdout(""">> Test "$title"${"\r\n"}""")
    }
    // With no failure text, a fixed line for the status is written to stdout; otherwise the
    // message goes to stderr.
    if (failureMessage.isNullOrBlank()) {
      suiteNode.appendStdout(
        when (status) {
          TestingState.FAILED -> "Test failed"
          TestingState.SUCCEED -> "Test passed"
          TestingState.SKIPPED -> "Test ignored"
          TestingState.NOT_STARTED -> "Test was not run"
          else -> ""
        } + "\r\n")
    }
    else {
      suiteNode.appendStderr("${failureMessage}\r\n")
    }
  }

  protected fun TestNodeModifier.testEventPayload(
    filePath: String?,
    nameComponents: List<String>,
    workingDir: FileAddress,
    os: Os?,
  ) {
    // Without a file path, no payload metadata is attached.
    if (filePath == null) return
    this.addMetadata(
      JsTestEventPayload(nameComponents, filePath, workingDir.hostId, os?.name),
      invokeListeners = true
    )
  }
}
