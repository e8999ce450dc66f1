/*
 * Turns a batch of Gradle test events into changes to a test tree: suite and test starts modify a
 * parent node, while output and finish events append text and results to existing nodes. Hidden
 * suites are not placed in the tree. Instead, the map passed in records each hidden suite's
 * effective parent, so its children attach higher up. The map must carry over between batches in
 * event order. A failing event is logged with a dump of the tree, and the loop moves on to the
 * next event.
 */
package fleet.gradle.workspace

import fleet.common.run.api.test.LocalTestId
import fleet.common.run.api.test.TestNodeEntity
import fleet.common.run.api.test.TestTreeEntity
import fleet.common.run.api.test.TestingState
import fleet.common.run.api.test.findNode
import fleet.common.run.api.test.findNodeOrNull
import fleet.gradle.common.test.GradleTestEventPayload
import fleet.util.async.catching
import fleet.util.logging.KLoggers
import fleet.workspace.run.api.test.TestNodeModifier
import fleet.workspace.run.api.test.addMetadata
import fleet.workspace.run.api.test.appendStderr
import fleet.workspace.run.api.test.appendStdout
import fleet.workspace.run.api.test.modify

import java.util.Base64

private val logger by lazy { KLoggers.logger() }

suspend fun processGradleTestEvents(tree: TestTreeEntity, events: List<GradleTestEvent>, skippedNodesToParents: HashMap<LocalTestId, LocalTestId>) {
  for (event in events) {
    catching {
      when (event) {
        is BeforeSuiteEvent -> {
          // An empty parent id marks a top-level suite. `isVisible` rejects such suites, so they
          // are always mapped to the root.
          val parentId = if (event.parentTestId.isEmpty()) tree.root.id else skippedNodesToParents.effectiveParentId(event.parentTestId)
          if (event.isVisible()) {
            tree.findNode(parentId).modify(GradleEventProcessorProcessGradleTestEventsClosure2x1(event))
          }
          else {
            // The stored parent has already been resolved, so nested hidden suites collapse
            // straight to their nearest visible ancestor.
            skippedNodesToParents[event.testId.wrap()] = parentId
          }
        }
        is BeforeTestEvent -> {
          val parentId = skippedNodesToParents.effectiveParentId(event.parentTestId)
          tree.findNode(parentId).modify(GradleEventProcessorProcessGradleTestEventsClosure2x2(event))
        }
        is OnOutputEvent -> if (!skippedNodesToParents.containsKey(event.testId.wrap())) {
          val node = tree.findNode(event.testId.wrap())
          if (event.stderr) node.appendStderr(event.output)
          else if (event.stdout) node.appendStdout(event.output)
          else error("unreachable")
        }
        is AfterTestEvent -> {
          val node = tree.findNode(event.testId.wrap()).modify(GradleEventProcessorProcessGradleTestEventsNodeClosure2x1(event))
          event.exceptionMessage.decodeBase64OrNull()?.let { node.appendStderr(it) }
          // The separator line is appended even when neither the message nor the stack trace
          // decodes.
          node.appendStderr("\n")
          event.stackTrace.decodeBase64OrNull()?.let { node.appendStderr(it) }
        }
        is AfterSuiteEvent -> {
          if (!skippedNodesToParents.containsKey(event.testId.wrap())) {
            // The lookup returns null instead of throwing, so a finish event for a node that is
            // not in the tree only logs a warning.
            val node = tree.findNodeOrNull(event.testId.wrap())
            if (node != null) {
              node.modify(GradleEventProcessorProcessGradleTestEventsClosure2x3(event))
            }
            else {
              logger.warn { "AfterSuiteEvent for ${event.testId} was ignored" }
            }
          }
        }
        is ConfigurationErrorEvent, is ReportLocationEvent -> {
          // ignored
        }
      }
    }.onFailure {
      logger.error(it) { "Failed to process gradle test event" }
      logger.info { "Skipped nodes: $skippedNodesToParents. Tree: \n${tree.root.dumpNodes().joinToString("\n")}" }
    }
  }
}

/**
 * Each depth level adds one leading dash. For example, root "r" → child "a" → child "b" gives
 * ["r", "-a", "--b"].
 */
private fun TestNodeEntity.dumpNodes(prefix: String = ""): List<String> =
  listOf(prefix + id.id) + childNodes.flatMap { it.dumpNodes(prefix = "-" + prefix) }

/**
 * Malformed Base64 yields null plus a warning, never an exception.
 */
private fun String.decodeBase64OrNull(): String? = runCatching {
  Base64.getDecoder().decode(this).decodeToString()
}.onFailure {
  logger.warn(it)
}.getOrNull()

internal fun TestEventResult.toTestingState(): TestingState = when (this) {
  TestEventResult.SUCCESS -> TestingState.SUCCEED
  TestEventResult.FAILURE -> TestingState.FAILED
  TestEventResult.SKIPPED -> TestingState.SKIPPED
  else -> error("unreachable")
}

private fun BeforeSuiteEvent.isVisible(): Boolean {
  if (parentTestId.isEmpty()) return false
  // Executor suites are treated as hidden, so their tests attach to the executor's resolved
  // parent.
  if (name.startsWith("Gradle Test Executor")) return false
  return true
}

internal fun TestNodeModifier.addTestEventPayload(event: BeforeSuiteEvent) {
  // A blank class name is taken to mean a suite for a single method. The class comes from the
  // parent's payload, or "" if the parent has none. For example, the name "test(int)" gives the
  // method "test()".
  val payload = if (event.fqClassName.isBlank()) {
    val fqName = node.parent?.metadata?.get(GradleTestEventPayload.KEY)?.fqClassName ?: ""
    GradleTestEventPayload(fqClassName = fqName, methodName = event.name.substringBefore('(') + "()")
  }
  else{
    GradleTestEventPayload(fqClassName = event.fqClassName)
  }
  addMetadata(payload)
}

internal fun TestNodeModifier.addTestEventPayload(event: BeforeTestEvent) {
  val payload = when (val full = node.parent?.metadata?.get(GradleTestEventPayload.KEY)) {
    null -> GradleTestEventPayload(
      fqClassName = event.fqClassName,
      methodName = event.name
    )
    else -> if (full.methodName != null && full.fqClassName == event.fqClassName) {
      GradleTestEventPayload(
        fqClassName = event.fqClassName,
        methodName = full.methodName,
        methodParameters = if (event.name.startsWith('[')) event.name.substringBefore(']') + "]" else event.name
      )
    } else {
      GradleTestEventPayload(
        fqClassName = event.fqClassName,
        methodName = event.name
      )
    }
  }
  addMetadata(payload)
}

/**
 * Only one lookup is needed because stored values are already resolved. Unknown ids fall back to
 * themselves.
 */
private fun HashMap<LocalTestId, LocalTestId>.effectiveParentId(declaredParentId: String) = this[declaredParentId.wrap()] ?: declaredParentId.wrap()
internal fun String.wrap() = LocalTestId(this)
