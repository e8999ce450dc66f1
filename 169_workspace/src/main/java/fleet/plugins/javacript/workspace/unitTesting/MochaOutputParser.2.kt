package fleet.plugins.javacript.workspace.unitTesting

import fleet.api.FileAddress
import fleet.api.Os
import fleet.common.run.api.test.LocalTestId
import fleet.common.run.api.test.TestNodeEntity
import fleet.common.run.api.test.TestTreeEntity
import fleet.common.run.api.test.TestingState
import fleet.common.run.api.test.findNodeOrNull
import fleet.rpc.core.Blob
import fleet.workspace.run.api.test.modify

import kotlinx.coroutines.channels.SendChannel
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive

import kotlin.coroutines.CoroutineContext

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
          val prevFullName = findNodeOrNull(testTree, LocalTestId(currentFullNameBuilder.toString()))
          if (currentFullNameBuilder.isNotEmpty()) currentFullNameBuilder.append(".")
          currentFullNameBuilder.append(currentTestSuiteName)
          val currentFullName = currentFullNameBuilder.toString()
          // The tree root stands in for a suite only on a first run, and only when its title
          // equals the whole dotted path.
          val existing = findNodeOrNull(testTree, LocalTestId(currentFullName)) ?: if (isRerun || currentFullName != testTree.root.title) null else testTree.root
          if(existing != null) {
            val existingState = existing.status
            if(existingState != state) {
              // The suite's status is changed only when this test's state differs from it.
              updateParentStatus(state, existing)
            }
          }
          // suites enclosing the root suite get no node of their own
          if (!isRerun && testTree.root.title.startsWith("$currentFullName.")) return@forEachIndexed

          val node: TestNodeEntity = existing ?: modify(prevFullName ?: testTree.root, buildSuiteNodeModifier(currentFullNameBuilder, currentTestSuiteName, state, this, fileName, testSuitesNames, index))

          appendNodeOutput(failureMessage, node, state, title)
        }
        // The test node goes under the deepest suite built, or under the root when there are none.
        val lastSuitePath = findNodeOrNull(testTree, LocalTestId(currentFullNameBuilder.toString())) ?: testTree.root

        appendNodeOutput(failureMessage, modify(lastSuitePath, buildNodeModifier(title, state, this, fileName, testSuitesNames)), state, null)
      }
    }

  }


  private fun testId(it: JsonObject): String {
    return "${(it["fullTitle"] as? JsonPrimitive)?.content};${(it["fileName"] as? JsonPrimitive)?.content}"
  }
}
