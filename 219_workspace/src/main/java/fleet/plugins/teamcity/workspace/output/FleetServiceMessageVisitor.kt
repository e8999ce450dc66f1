/*
 * Builds a test tree from TeamCity service messages, adding suite and case nodes and recording
 * their results, failures, comparisons and output. visit branches on the message type: start
 * messages create or update nodes, and later messages look up an existing node by id and change
 * it. Legacy messages are matched by name in the final branch. A stack of open suite ids gives the
 * default parent, so suites must start and finish in nesting order; a set tracks test cases that
 * have started but not yet ended.
 */
package fleet.plugins.teamcity.workspace.output

import fleet.common.run.api.test.LocalTestId
import fleet.common.run.api.test.TestNodeEntity
import fleet.common.run.api.test.TestNodeType
import fleet.common.run.api.test.TestTreeEntity
import fleet.common.run.api.test.findNode
import fleet.common.run.api.test.findNodeOrNull
import fleet.kernel.change
import fleet.kernel.shared
import fleet.rpc.core.Blob
import fleet.workspace.run.api.test.TestNodeModifier
import fleet.workspace.run.api.test.appendStderr
import fleet.workspace.run.api.test.appendStdout
import fleet.workspace.run.api.test.modify

import java.util.LinkedHashSet
import java.util.LinkedList

import jetbrains.buildServer.messages.serviceMessages.ServiceMessage
import jetbrains.buildServer.messages.serviceMessages.TestFailed
import jetbrains.buildServer.messages.serviceMessages.TestFinished
import jetbrains.buildServer.messages.serviceMessages.TestIgnored
import jetbrains.buildServer.messages.serviceMessages.TestStarted
import jetbrains.buildServer.messages.serviceMessages.TestStdErr
import jetbrains.buildServer.messages.serviceMessages.TestStdOut
import jetbrains.buildServer.messages.serviceMessages.TestSuiteFinished
import jetbrains.buildServer.messages.serviceMessages.TestSuiteStarted

import kotlinx.coroutines.channels.SendChannel

internal class FleetServiceMessageVisitor(val tree: TestTreeEntity, private val rootOutput: SendChannel<Blob>) {
  /**
   * The top of the stack is the innermost open suite, and getParentId uses it as the parent when a
   * message has no parentNodeId.
   */
  private val currentSuiteIdStack = LinkedList<LocalTestId>()
  /**
   * A LinkedHashSet keeps ids in start order and ignores a second start of the same id.
   */
  private val myRunningTestCaseIds: MutableSet<LocalTestId> = LinkedHashSet<LocalTestId>()

  /**
   * Callers get the live set itself, typed read-only, so it keeps changing as visit runs.
   */
  val runningTestCaseIds: Set<LocalTestId> get() = myRunningTestCaseIds

  suspend fun visit(message: ServiceMessage) {
    when (message) {
      // test nodes structure
      is TestSuiteStarted -> {
        updateOrCreateTestNode(getId(message), getParentId(message), TestNodeType.TEST_SUITE, VisitSuiteStartedModifier(message))

        // The id is pushed after the node is created, so the suite's own parent still resolves to
        // the enclosing suite while later children default to this one.
        currentSuiteIdStack.add(getId(message))
      }

      is TestSuiteFinished -> {
        // The guard stops an unmatched finish from calling removeLast on an empty LinkedList,
        // which would throw.
        if (currentSuiteIdStack.isNotEmpty()) {
          currentSuiteIdStack.removeLast()
        }

        // An unknown suite id falls back to the root, so child status is then computed on the
        // root.
        val node = tree.findNodeOrNull(getId(message)) ?: tree.root
        node.modify(VisitChildStatusModifier(node))
      }

      is TestStarted -> {
        updateOrCreateTestNode(getId(message), getParentId(message), TestNodeType.TEST_CASE, VisitTestStartedModifier(message))

        myRunningTestCaseIds += getId(message)
      }

      is TestFinished -> {
        // Unlike the suite-finished branch, this lookup has no root fallback, so the case must
        // already be in the tree.
        val testCase = tree.findNode(getId(message))

        testCase.modify(VisitTestFinishedModifier(message))

        myRunningTestCaseIds -= getId(message)
      }

      is TestIgnored -> {
        val testCase = tree.findNode(getId(message))

        testCase.modify(VisitSkippedModifier)

        myRunningTestCaseIds -= getId(message)
      }

      // test messages
      is TestFailed -> {
        val testCase = tree.findNode(getId(message))

        // The failure is recorded on the entity that modify returns, or on the case itself when
        // that result is null.
        val failedTestEntity = testCase.modify(VisitFailedNode) ?: testCase

        message.failureMessage?.takeIf { it.isNotBlank() }?.let {
          failedTestEntity.appendStderr(it + "\n")
        }

        run {
          val actualFilePath = message.attributes["actualFile"] as String?
          val actualFile = actualFilePath?.let { tree.runTask.fileAddress(it) }

          val expectedFilePath = message.attributes["expectedFile"] as String?
          val expectedFile = expectedFilePath?.let { tree.runTask.fileAddress(it) }

          // file contents take precedence over the inline values
          val expected = expectedFile?.readFile() ?: message.expected
          val actual = actualFile?.readFile() ?: message.actual

          // The comparison is written only when both sides resolve; one may come from a file and
          // the other inline.
          if (expected != null && actual != null) {
            failedTestEntity.appendStdout("Expected : ")
            failedTestEntity.appendStderr(expected + "\n")
            failedTestEntity.appendStdout("Actual   : ")
            failedTestEntity.appendStderr(actual + "\n")
            failedTestEntity.appendStdout("\n")

            failedTestEntity.modify(VisitComparisonModifier(expected, actual, expectedFile, actualFile))
          }
        }

        message.stacktrace?.let {
          failedTestEntity.appendStderr(it)
        }

        // A failure ends the test here, so a later TestFinished removal finds nothing left to
        // remove.
        myRunningTestCaseIds -= getId(message)
      }

      is TestStdOut -> {
        val testNodeEntity = tree.findNode(getId(message))
        testNodeEntity.appendStdout(message.stdOut)
      }

      is TestStdErr -> {
        val testNodeEntity = tree.findNode(getId(message))
        testNodeEntity.appendStderr(message.stdErr)
      }

      // legacy format messages
      else -> when (message.messageName) {
        "suiteTreeStarted" -> {
          val parentNodeId = getParentId(message)

          // Legacy tree messages add the child inside the parent's modify, so the parent must
          // already exist.
          tree.findNode(parentNodeId).modify {
            it.addChild(id = getId(message),
                        type = TestNodeType.TEST_SUITE,
                        modifier = VisitAddChildModifier11(message))
          }

          currentSuiteIdStack.add(getId(message))
        }

        "suiteTreeNode" -> {
          val parentNodeId = getParentId(message)

          tree.findNode(parentNodeId).modify {
            it.addChild(id = getId(message),
                        type = TestNodeType.TEST_CASE,
                        modifier = VisitAddChildModifier13(message))
          }
        }

        "suiteTreeEnded" -> if (currentSuiteIdStack.isNotEmpty()) currentSuiteIdStack.removeLast()

        "rootName" -> tree.root.modify(VisitSetTitleModifier(message))

        "testCount" -> Unit

        "enteredTheMatrix" -> Unit

        "message" -> {
          val messageText = message.attributes.get("text")

          if (messageText != null) {
            // Text is attached to the node when its id resolves; otherwise it is sent to the root
            // output.
            val testCaseEntity = tree.findNodeOrNull(getId(message))

            if (testCaseEntity != null) {
              testCaseEntity.appendStdout(messageText)
            }
            else {
              // output not bound to any known node goes to the root output
              rootOutput.send(Blob(messageText.encodeToByteArray()))
            }
          }
        }

        else -> {
          // Unknown messages are only logged, so one unrecognised message does not stop the run.
          TeamCityMessagesProcessor.logger.info { "Unexpected test message: $message [${message.javaClass}]" }
        }
      }
    }
  }

  /**
   * An existing id is modified in place rather than added twice, so a repeated start message only
   * updates the node; a new node is added under its parent, which must already be in the tree.
   */
  private suspend fun updateOrCreateTestNode(id: LocalTestId, parentId: LocalTestId, type: TestNodeType, modifier: TestNodeModifier.() -> Unit) {
    // Creating or updating the node is done as one shared change.
    change {
      shared(UpdateOrCreateTestNodeModifier(this@FleetServiceMessageVisitor, id, modifier, parentId, type))
    }
  }

  private fun getId(message: ServiceMessage): LocalTestId {
    // without an explicit id the node is identified by its parent and name
    fun generateId() = "${getParentId(message).id}#${message.attributes["name"]}"

    // Ids are taken from id, then nodeId, then generated; for example, a message with parent s1
    // and name foo gets s1#foo.
    return LocalTestId(message.attributes["id"] ?: message.attributes["nodeId"] ?: generateId())
  }

  private fun getParentId(message: ServiceMessage): LocalTestId {
    // The fallback is the innermost open suite, or the root when no suite is open.
    fun generateId() = currentSuiteIdStack.lastOrNull() ?: tree.root.id

    // parent id "0" denotes the tree root
    return message.attributes["parentNodeId"]?.let {
      when (it) {
        "0" -> tree.root.id
        else -> LocalTestId(it)
      }
    } ?: generateId()
  }
}
