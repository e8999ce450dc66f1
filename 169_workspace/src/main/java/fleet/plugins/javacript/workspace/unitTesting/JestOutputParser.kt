package fleet.plugins.javacript.workspace.unitTesting

import fleet.api.FileAddress
import fleet.api.Os
import fleet.common.run.api.test.LocalTestId
import fleet.common.run.api.test.TestComparisonData
import fleet.common.run.api.test.TestNodeEntity
import fleet.common.run.api.test.TestNodeType
import fleet.common.run.api.test.TestTreeEntity
import fleet.common.run.api.test.TestingState
import fleet.kernel.SharedChangeScope
import fleet.kernel.shared
import fleet.rpc.core.Blob
import fleet.util.logging.KLoggers
import fleet.workspace.run.api.test.addMetadata
import fleet.workspace.run.api.test.modifyTestNode

import kotlinx.coroutines.channels.SendChannel
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.doubleOrNull

import kotlin.coroutines.CoroutineContext
import kotlin.math.roundToLong

/**
 * Builds the test tree from the JSON report of Jest (`--json`), which Vitest also writes: one entry per test file,
 * each with the results of its tests and the titles of the suites around them.
 */
class JestOutputParser(
  private val testTree: TestTreeEntity,
  output: SendChannel<Blob>,
  coroutineContext: CoroutineContext,
  private val isRerun: Boolean,
  private val workingDir: FileAddress,
  private val os: Os?,
  private val isVitest: Boolean = false,
) : JsTestOutputParser(output, coroutineContext) {

  override suspend fun buildTestTree(resultObject: JsonObject?) {
    val fileResults = (resultObject?.get("testResults") as? JsonArray)?.filterIsInstance<JsonObject>() ?: return
    for (fileResult in fileResults) {
      val fileName = fileResult.string("name") ?: fileResult.string("testFilePath")
      val assertions = ((fileResult["assertionResults"] ?: fileResult["testResults"]) as? JsonArray)
                         ?.filterIsInstance<JsonObject>().orEmpty()
      val fileMessage = fileResult.string("message") ?: fileResult.string("failureMessage")
      if (assertions.isEmpty()) {
        // A file that failed before running any test (a syntax error, a failing import) reports only its message.
        if (fileResult.string("status") == "failed" && !fileMessage.isNullOrBlank()) {
          logger.debug { "${if (isVitest) "Vitest" else "Jest"} test file $fileName failed: $fileMessage" }
          appendNodeOutput(fileMessage, testTree.root, TestingState.FAILED, null)
          updateParentStatus(TestingState.FAILED, testTree.root)
        }
        continue
      }
      // A file's nodes are made in one change, their output appended after it: a rerun's merge (TestRerun) puts the node
      // of the rerun tree that stands for the rerun one into the first tree as soon as it is there, so a describe must
      // not be there before its tests (they would go into a new describe of the rerun tree, which is then deleted).
      val outputs = shared {
        assertions.mapIndexed { index, assertion ->
          val suites = (assertion["ancestorTitles"] as? JsonArray)?.mapNotNull { (it as? JsonPrimitive)?.content }.orEmpty()
          val title = assertion.string("title") ?: "test#$index"
          val state = stateOf(assertion.string("status"))
          val failureMessage = (assertion["failureMessages"] as? JsonArray)
            ?.mapNotNull { (it as? JsonPrimitive)?.content }
            ?.joinToString("\n")
            ?.takeIf { it.isNotBlank() }
          // whole milliseconds from jest, fractions of one from vitest
          val duration = (assertion["duration"] as? JsonPrimitive)?.doubleOrNull?.roundToLong()
          // the expected and actual values of jest's failed matcher, for the test tree's Show Diff
          val comparison = (assertion["failureDetails"] as? JsonArray)
            ?.firstNotNullOfOrNull { (it as? JsonObject)?.get("matcherResult") as? JsonObject }
            ?.takeIf { "expected" in it && "actual" in it }
            ?.let { TestComparisonData(it.getValue("expected").diffText(), it.getValue("actual").diffText(), null, null) }

          var parent = testTree.root
          val path = StringBuilder()
          suites.forEachIndexed { suiteIndex, suite ->
            if (path.isNotEmpty()) path.append(".")
            path.append(suite)
            val suiteId = LocalTestId("$fileName:$path")
            val existing = childOf(parent, suiteId)
            val suiteNode = if (existing != null) {
              updateStatus(state, existing)
              existing
            }
            else {
              val names = suites.subList(0, suiteIndex + 1)
              modifyTestNode(parent) { modifier ->
                modifier.addChild(suiteId, TestNodeType.TEST_SUITE) { child ->
                  child.title = suite
                  child.status = state
                  child.testEventPayload(fileName, names, workingDir, os)
                  child.node
                }
              }
            }
            parent = suiteNode
          }

          val testId = LocalTestId("$fileName:${if (path.isEmpty()) title else "$path.$title"}")
          val existingTest = childOf(parent, testId)
          val testNode = if (existingTest != null && isRerun) {
            modifyTestNode(existingTest) { modifier ->
              modifier.status = state
              modifier.duration = duration
              comparison?.let { modifier.addMetadata(it, replace = true) }
              modifier.node
            }
          }
          else {
            modifyTestNode(parent) { modifier ->
              modifier.addChild(testId, TestNodeType.TEST_CASE, order = index.toLong()) { child ->
                child.title = title
                child.status = state
                child.duration = duration
                child.testEventPayload(fileName, suites + title, workingDir, os)
                comparison?.let { child.addMetadata(it) }
                child.node
              }
            }
          }
          updateStatus(state, testTree.root)
          Triple(failureMessage, testNode, state)
        }
      }
      for ((failureMessage, testNode, state) in outputs) {
        appendNodeOutput(failureMessage, testNode, state, null)
      }
    }
  }

  // As the base class's updateParentStatus, within the change that makes the nodes
  private fun SharedChangeScope.updateStatus(status: TestingState, existingNode: TestNodeEntity) {
    if (status == TestingState.FAILED || existingNode.status == TestingState.STOPPED) {
      modifyTestNode(existingNode) { it.status = status }
    }
  }

  private fun childOf(parent: TestNodeEntity, id: LocalTestId): TestNodeEntity? =
    parent.childNodes.firstOrNull { it.id == id }

  // a string as its text (its lines on lines of the diff), numbers and objects as JSON
  private fun JsonElement.diffText(): String =
    (this as? JsonPrimitive)?.takeIf { it.isString }?.content ?: prettyJson.encodeToString(this)

  private fun JsonObject.string(key: String): String? = (this[key] as? JsonPrimitive)?.takeIf { it.isString }?.content

  private fun stateOf(status: String?): TestingState = when (status) {
    "passed" -> TestingState.SUCCEED
    "failed" -> TestingState.FAILED
    "pending", "skipped", "todo", "disabled" -> TestingState.SKIPPED
    else -> TestingState.NOT_STARTED
  }

  private companion object {
    private val logger = KLoggers.logger(JestOutputParser::class)
    private val prettyJson = Json { prettyPrint = true }
  }
}
