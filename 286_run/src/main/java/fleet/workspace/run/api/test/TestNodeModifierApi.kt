/*
 * Builds and edits test trees inside shared change scopes. createTestTree makes a root node and
 * its tree under one fresh UID, then hands the caller a modifier over the root. That modifier
 * writes title, status, duration, visibility, children and metadata directly onto a
 * TestNodeEntity, and addChild returns a new modifier over each child it creates. The output
 * helpers suspend until a node's exec process is available and then send bytes to its stdout
 * channel. A worker launches a job for every test node that passes a filter.
 */
package fleet.workspace.run.api.test

import com.jetbrains.rhizomedb.add
import fleet.common.run.api.RunNodeEntity
import fleet.common.run.api.test.LocalTestId
import fleet.common.run.api.test.TestNodeEntity
import fleet.common.run.api.test.TestNodeMetadata
import fleet.common.run.api.test.TestNodeMetadataDomain
import fleet.common.run.api.test.TestNodeType
import fleet.common.run.api.test.TestTreeEntity
import fleet.common.run.api.test.TestingState
import fleet.common.run.impl.test.TestNodeEntityType
import fleet.common.run.impl.test.TestTreeEntityType
import fleet.common.run.impl.test.visible
import fleet.kernel.Durable
import fleet.kernel.SharedChangeScope
import fleet.kernel.change
import fleet.kernel.shared
import fleet.kernel.withKey
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.worker
import fleet.kernel.rete.each
import fleet.kernel.rete.filter
import fleet.kernel.rete.launchOnEach
import fleet.kernel.waitForNotNull
import fleet.protocol.run.RunTask
import fleet.rpc.core.Blob
import fleet.util.UID
import fleet.util.logging.KLogger
import fleet.util.openmap.SerializableKey
import fleet.util.openmap.contains

import kotlinx.coroutines.channels.SendChannel

fun SharedChangeScope.createTestTree(
  type: TestNodeType,
  producedBy: RunNodeEntity,
  task: RunTask,
  modifier: TestNodeModifier.() -> Unit = TestNodeModifierApiCreateTestTreeClosure,
): TestTreeEntity {
  val treeUid = UID.random()
  // Entities created inside are keyed by the tree UID, and the root node's original and current
  // keys are the pair of this UID and a fresh test id. The tree takes this UID as its durable id,
  // which findNodeOrNull pairs with a node's id.
  return withKey(treeUid) {
    val rootNode = new(TestNodeEntityType) {
      val testId = LocalTestId.random()
      it.set(TestNodeEntityType.type, type)
      it.set(TestNodeEntityType.originalKey, treeUid to testId)
      it.set(TestNodeEntityType.currentKey, treeUid to testId)
      it.set(TestNodeEntityType.producedBy, producedBy)
    }

    // The root is created first so that the tree can point to it. The root's link back to the tree
    // can only be set once the tree exists, which the set call below does.
    val tree = new(TestTreeEntityType) {
      it.set(Durable.id, treeUid)
      it.set(TestTreeEntityType.treeId, treeUid)
      it.set(TestTreeEntityType.task, task)
      it.set(TestTreeEntityType.producedBy, producedBy)
      it.set(TestTreeEntityType.root, rootNode)
    }
    set(rootNode, TestNodeEntityType.tree, tree)
    // The caller's modifier runs last, after both links exist, so the root already knows its tree
    // when children are added.
    modifier(testNodeModifier(rootNode))
    tree
  }
}

/**
 * Append a message to the stdout channel of a specific test node, colored in red.
 */
suspend fun TestNodeEntity.appendStderr(message: String) {
  // Both color codes go to the same stdout channel as the message, as three separate sends that
  // wrap it.
  val redColor = "\u001B[31m" // ANSI code for red color
  val resetColor = "\u001B[0m" // ANSI code to reset color
  appendStdout(redColor)
  appendStdout(message)
  appendStdout(resetColor)
}

/**
 * Append a message to the stdout channel for a specific test node.
 *
 * Replaces "\n" by "\n\r".
 */
suspend fun TestNodeEntity.appendStdout(message: String) {
  // Suspends until the closure yields a non-null value, then treats its process stdout as a
  // channel of Blobs.
  val channel = waitForNotNull(TestNodeModifierApiAppendStdoutChannelClosure(this))
    .execApiProcess.stdout as SendChannel<Blob>
  // For example, "a\nb" is sent as the bytes of "a\n\rb".
  channel.send(Blob(message.replace("\n", "\n\r").toByteArray()))
}

/**
 * Modify the [TestNodeEntity] atomically, supplying a [TestNodeModifier] all its mutable fields such as status, title and metadata.
 */
suspend fun <T> TestNodeEntity.modify(modifier: (TestNodeModifier) -> T): T {
  return change { shared(TestNodeModifierApiModifyClosure2x1(this@modify, modifier)) }
}

/**
 * Runs the modifier directly in the caller's scope, without opening a new change.
 */
fun <T> SharedChangeScope.modifyTestNode(node: TestNodeEntity, modifier: (TestNodeModifier) -> T): T  {
  return modifier(testNodeModifier(node))
}

/**
 * Add metadata being a [TestNodeMetadata]
 */
fun <T: TestNodeMetadata<T>> TestNodeModifier.addMetadata(
  metadata: T,
  replace: Boolean = false,
  invokeListeners: Boolean = false,
) {
  // Uses the metadata's own key, so a value is stored under the key it names.
  addMetadata(metadata.key, metadata, replace)
}

private val logger: KLogger by lazy(TestNodeModifierApiLoggerClosure2)

// implementation based on TestNodeEntity directly
private fun SharedChangeScope.testNodeModifier(node: TestNodeEntity): TestNodeModifier {
  return object : TestNodeModifier {
    override val node: TestNodeEntity = node

    override var title: String
      get() = node.title
      set(value) {
        set(node, TestNodeEntityType.title, when(node.type) {
          // Only test-case titles are cleaned against the parent title. If cleaning yields null
          // because the result is blank, "Unnamed" is stored. Every other node type keeps the
          // value exactly as given.
          TestNodeType.TEST_CASE -> value.toPresentableName(node.parent?.title)
          else -> value
        } ?: "Unnamed")
      }

    override var status: TestingState
      get() = node.status
      set(value) { set(node, TestNodeEntityType.status, value) }

    override var duration: Long?
      get() = node.duration
      set(value) { set(node, TestNodeEntityType.duration, value) }

    override var visible: Boolean
      get() = node.visible
      set(value) { set(node, TestNodeEntityType.visible, value) }

    override fun <T> addChild(
      id: LocalTestId,
      type: TestNodeType,
      order: Long,
      producedBy: RunNodeEntity?,
      modifier: (TestNodeModifier) -> T,
    ): T {
      // The child is created keyed by its local id, appended to this node's childNodes, and then
      // handed to the modifier as a new modifier of its own.
      val newChild = withKey(id, TestNodeModifierApiTestNodeModifierAddChildClosure1x1(node, id, type, producedBy))
      add(node, TestNodeEntityType.childNodes, newChild)

      return modifier(testNodeModifier(newChild))
    }

    override fun <T : Any> addMetadata(
      key: SerializableKey<T, TestNodeMetadataDomain>,
      metadata: T,
      replace: Boolean,
    ) {
      // Metadata is written only if the key is absent or replace is true. A duplicate without
      // replace leaves the existing value unchanged and only logs a warning.
      return if (key !in node.metadata || replace) {
        set(node, TestNodeEntityType.metadata, node.metadata.assoc(key, metadata))
      } else {
        logger.warn { "Tried to add duplicate metadata of key ${key.key} to tree node with id ${node.id}" }
      }
    }
  }
}

private fun String.toPresentableName(parentName: String?): String? {
  val nameFixed = when {
    // For example, "com.Foo.test" under parent "com.Foo" becomes "test". A name equal to its
    // parent title is kept as it is.
    parentName != null && startsWith(parentName) && this != parentName -> {
      substring(parentName.length).trimStart('.')
    }

    else -> this
  }
  // Runs of whitespace collapse to one space, so "a   b " becomes "a b". A blank result returns
  // null.
  return nameFixed.trim().replace(Regex("\\s+")," ").takeIf { it.isNotBlank() }
}

fun ContributionScope.createTestNodeOutputWorker() {
  worker {
    // The query covers all test node entities that pass the filter closure, and a job is launched
    // for each match.
    val query = each(TestNodeEntityType).filter(TestNodeModifierApiCreateTestNodeOutputWorkerClosure1x1)
    query.launchOnEach(TestNodeModifierApiCreateTestNodeOutputWorkerClosure1x2(this@createTestNodeOutputWorker))
  }
}
