package fleet.plugins.javacript.workspace.unitTesting

import fleet.api.FileAddress
import fleet.api.Os
import fleet.api.ProtocolPath
import fleet.api.RpcResult
import fleet.api.exists
import fleet.api.readFile
import fleet.common.run.api.test.LocalTestId
import fleet.common.run.api.test.TestNodeEntity
import fleet.common.run.api.test.TestNodeType
import fleet.common.run.api.test.TestTreeEntity
import fleet.common.run.api.test.TestingState
import fleet.common.run.api.test.findNodeOrNull
import fleet.common.topology.Filesystem
import fleet.plugins.javascript.common.unquoteAndUnescapeString
import fleet.rpc.core.Blob
import fleet.workspace.run.api.test.TestNodeModifier
import fleet.workspace.run.api.test.modify
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.channels.SendChannel
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive

/**
 * Recovers the enclosing describe names of a test by scanning the source text; returns an empty
 * list whenever the host filesystem, file or its contents can't be read.
 */
internal suspend fun findParentTestSuites(filePath: String, fullTestName: String, shortTestName: String, workingDir: FileAddress, os: Os?): List<String> {
  val fsHub = Filesystem.lookup(workingDir.hostId)
  val fs = fsHub?.fs ?: return emptyList()
  // Falls back to the local OS for path syntax when none is given.
  val fileAddress = FileAddress(workingDir.hostId, ProtocolPath.of(filePath, os ?: Os.local()))
  val path = fileAddress.path
  if(!fs.exists(path)) {
    return emptyList()
  }
  val fileContentResult = fs.readFile(path)
  if(fileContentResult !is RpcResult.Success)
  {
    return emptyList()
  }
  val fileContentBytes = fileContentResult.value ?: return emptyList()
  val fileContentString = fileContentBytes.decodeToString()
  // we find an occurrence of the short test name, then find the last occurrence of a '{' before that. after that search backwards for `describe`
  // followed by a quoted string
  var startIndex = 0
  // Stays empty unless a candidate chain reproduces fullTestName exactly.
  var result: List<String> = emptyList()
  while(true) {
    startIndex = fileContentString.indexOf(shortTestName, startIndex)
    if(startIndex < 0) break // found nothing
    // backwards search the first open curly brace of the clause
    var openClauseIndex = fileContentString.lastIndexOf('{', startIndex, false)
    // now search backwards for `describe`, its next string between single or double quotes until no more parents are found
    var currentTestSuiteParts: MutableList<String>
    currentTestSuiteParts = mutableListOf()
    do {
      // Each pass walks outward: the search restarts before the previous describe's enclosing
      // brace, so nested suites are found innermost first.
      val describeIndex = fileContentString.lastIndexOf("describe", openClauseIndex)
      openClauseIndex = fileContentString.lastIndexOf('{', describeIndex)
      // Checked after the brace lookup; a negative describeIndex ends this candidate's chain.
      if(describeIndex < 0) break
      // find the first quote character beginning the next string
      var nextStringStartIndex = fileContentString.indexOfAny(charArrayOf('\'', '"'), startIndex = describeIndex)
      if(nextStringStartIndex < 0) break
      // find the next quote that matches the start one
      val nextStringEndIndex = fileContentString.indexOf(fileContentString[nextStringStartIndex], startIndex = nextStringStartIndex + 1)
      if(nextStringEndIndex < 0) break
      // unquote and unescape the string literal
      val unquotedString = unquoteAndUnescapeString(fileContentString.substring(nextStringStartIndex, nextStringEndIndex + 1))
      // keep only suite names that appear in the full test name
      if(unquotedString in fullTestName) {
        currentTestSuiteParts.add(unquotedString)
      }
    } while(true)
    // verify that the test suite path we found is the correct one
    if((currentTestSuiteParts.reversed() + shortTestName).joinToString(" ") == fullTestName) {
      result = currentTestSuiteParts.reversed()
      break
    }
    // otherwise move onto the next match for the shortTestName search string
    startIndex += 1
  }
  return result
}

class MochaOutputParser(private val testTree: TestTreeEntity,
                        output: SendChannel<Blob>,
                        coroutineContext: CoroutineContext,
                        private val isRerun: Boolean,
                        private val workingDir: FileAddress,
                        private val os : Os?
                        ) : JsTestOutputParser(output, coroutineContext) {
  private class TestResult(
    val fileName : String?,
    val testObject: JsonObject
  )
  override suspend fun buildTestTree(resultObject: JsonObject?) {
    /**
     * Pending tests are keyed the same way as reported tests, so they can be matched later.
     */
    val ignoredTests = resultObject?.get("pending")?.let { pendingField ->
      (pendingField as? JsonArray)?.filterIsInstance<JsonObject>()
        ?.map { testId(it) }?.toSet()
    } ?: emptySet()

    /**
     * Tests are grouped by file so the "test#N" fallback index counts within one file. Tests
     * without a file share one group.
     */
    resultObject?.get("tests")?.let { testsField ->
      (testsField as? JsonArray)?.filterIsInstance<JsonObject>()
        ?.map { TestResult((it["file"] as? JsonPrimitive)?.content, it) }
    }?.groupBy { it.fileName }?.mapValues { it.value.map { it.testObject } }?.forEach { (fileName, tests) ->
      tests.forEachIndexed { testIndex, test ->
        val title = ((test["title"] as? JsonPrimitive)?.takeIf { it.isString }?.content) ?: "test#$testIndex"
        val fullTitle = (test["fullTitle"] as? JsonPrimitive)?.content
        // Without a file or fullTitle, suites come from the text before the title, split on
        // spaces. For example, fullTitle "Math add works" with title "works" gives ["Math",
        // "add"]. A multi-word suite name therefore becomes several suites, and a title not found
        // in fullTitle gives no suites.
        val testSuitesNames = (if (fileName != null && fullTitle != null) findParentTestSuites(fileName, fullTitle, title, workingDir, os) else null)
                              ?: (fullTitle ?: title).let { fullTitle ->
                                val titleIndex = fullTitle.indexOf(title)
                                if (titleIndex < 0) emptyList() else fullTitle.substring(0, titleIndex).split(" ").filter { it.isNotEmpty() }
                              }
        val current = testId(test)
        val errField = test["err"]
        val errObject = errField as? JsonObject
        val failure = errObject?.takeIf { it.isNotEmpty() }
        // An empty "err" object does not count as a failure. A test listed under "pending" is
        // SKIPPED only when it has no failure.
        val state = if (failure != null) TestingState.FAILED else (if (ignoredTests.contains(current)) TestingState.SKIPPED else TestingState.SUCCEED)
        val failureMessage = failure?.get("stack")?.let {
          (it as? JsonPrimitive)?.content
        }

        val currentFullNameBuilder = StringBuilder()
        testSuitesNames.forEachIndexed { index, currentTestSuiteName ->
          val prevFullName = testTree.findNodeOrNull(LocalTestId(currentFullNameBuilder.toString()))
          if (currentFullNameBuilder.isNotEmpty()) currentFullNameBuilder.append(".")
          currentFullNameBuilder.append(currentTestSuiteName)
          val currentFullName = currentFullNameBuilder.toString()
          // The tree root stands in for a suite only on a first run, and only when its title
          // equals the whole dotted path.
          val existing = testTree.findNodeOrNull(LocalTestId(currentFullName)) ?: if (isRerun || currentFullName != testTree.root.title) null else testTree.root
          if(existing != null) {
            val existingState = existing.status
            if(existingState != state) {
              // The suite's status is changed only when this test's state differs from it.
              updateParentStatus(state, existing)
            }
          }
          // suites enclosing the root suite get no node of their own
          if (!isRerun && testTree.root.title.startsWith("$currentFullName.")) return@forEachIndexed

          val node: TestNodeEntity = existing ?: (prevFullName ?: testTree.root).modify(buildSuiteNodeModifier(currentFullNameBuilder, currentTestSuiteName, state, this, fileName, testSuitesNames, index))

          appendNodeOutput(failureMessage, node, state, title)
        }
        // The test node goes under the deepest suite built, or under the root when there are none.
        val lastSuitePath = testTree.findNodeOrNull(LocalTestId(currentFullNameBuilder.toString())) ?: testTree.root

        appendNodeOutput(failureMessage, lastSuitePath.modify(buildNodeModifier(title, state, this, fileName, testSuitesNames)), state, null)
      }
    }

  }


  /** Adds to the node it is given the suite [suiteName], whose dotted path [path] is its id, at [index] among the suites of the test. */
  private fun buildSuiteNodeModifier(
    path: StringBuilder,
    suiteName: String,
    state: TestingState,
    parser: MochaOutputParser,
    fileName: String?,
    suiteNames: List<String>,
    index: Int,
  ): (TestNodeModifier) -> TestNodeEntity {
    val id = LocalTestId(path.toString())
    return { modifier ->
      modifier.addChild(id, TestNodeType.TEST_SUITE, order = index.toLong()) { child ->
        child.title = suiteName
        child.status = state
        with(parser) { child.testEventPayload(fileName, suiteNames.subList(0, index + 1), workingDir, os) }
        child.node
      }
    }
  }

  /** Adds to the node it is given the test [title] of the suites [suiteNames]. */
  private fun buildNodeModifier(
    title: String,
    state: TestingState,
    parser: MochaOutputParser,
    fileName: String?,
    suiteNames: List<String>,
  ): (TestNodeModifier) -> TestNodeEntity {
    val id = LocalTestId((suiteNames + title).joinToString("."))
    return { modifier ->
      modifier.addChild(id, TestNodeType.TEST_CASE) { child ->
        child.title = title
        child.status = state
        with(parser) { child.testEventPayload(fileName, suiteNames + title, workingDir, os) }
        child.node
      }
    }
  }

  private fun testId(it: JsonObject): String {
    return "${(it["fullTitle"] as? JsonPrimitive)?.content};${(it["fileName"] as? JsonPrimitive)?.content}"
  }
}
