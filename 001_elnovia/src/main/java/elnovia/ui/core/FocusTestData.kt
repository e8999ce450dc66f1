package elnovia.ui.core

import androidx.compose.runtime.Composable
import fleet.compose.theme.TestDataKey
import elnovia.ElnoviaContext

/**
 * Keeps only meta entries whose keys are TestDataKey; other metadata is dropped.
 */
fun FocusNode.Transparent.toTestNode(): TestNode {
    return TestNode(
        meta.asMap()
            .filter { (key, _) -> key is TestDataKey<*> }
            .mapKeys { (key, _) -> key as TestDataKey<*> }
    )
}

// For each id in path, keeps the nodes from the subtree's enter marker up to (not including) its exit marker.
fun List<TestNode>.filterTestNodesByPath(path: List<String>): List<TestNode> {
    var currentNodes = this
    path.forEach { id ->
        currentNodes = currentNodes
            .dropWhile { it.data[EnterTestDataSubtreeKey] != id }
            .takeWhile { it.data[ExitTestDataSubtreeKey] != id }
    }

    return currentNodes
}

fun FocusNode.findNodeById(id: String): List<FocusNode.Transparent> {
    // Matches nodes by a key built from the id alone, whatever its value type.
    return getAllMetaNodes().filter { it.meta.containsKey(TestDataKey<Any?>(id)) }.toList()
}

private fun <T> FocusNode.findAllDataByKey(key: TestDataKey<T>): List<T> {
    return findNodeById(key.id).mapNotNull { node ->
        node.meta.get(key)
    }
}

@Suppress("UNCHECKED_CAST")
fun <T> FocusNode.findDataByKey(key: TestDataKey<T>): T {
    // findNodeById returns a list, never null, so the error branch is not reached; an empty match
    // fails at first() instead.
    val node = findNodeById(key.id) ?: error("Cannot find node with id ${key.id}")
    return node.first().meta.get(key)!! as T
}

fun FocusNode.allTransparentNodes(): List<FocusNode.Transparent> {
    return getAllMetaNodes().toList()
}

// For each id in path, keeps the nodes from the subtree's enter marker up to (not including) its exit marker.
fun List<FocusNode.Transparent>.filterByPath(
    path: List<String>,
): List<FocusNode.Transparent> {
    var currentNodes = this
    path.forEach { id ->
        currentNodes = currentNodes
            .dropWhile { it.meta.get(EnterTestDataSubtreeKey) != id }
            .takeWhile { it.meta.get(ExitTestDataSubtreeKey) != id }
    }

    return currentNodes
}

fun FocusNode.childrenTransparentByPath(path: List<String> = emptyList()): List<FocusNode.Transparent> {
    val tree = allTransparentNodes()
    return tree.filterByPath(path)
}

@Suppress("UNCHECKED_CAST")
fun <T> FocusNode.findByPathOrNull(path: List<String> = emptyList(), key: TestDataKey<T>): T? {
    val nodes = childrenTransparentByPath(path)
    // Nodes are scanned in order, so the first node in the path's span that holds the key wins.
    nodes.forEach {
        (it.meta.get(key) as? T)?.let {
            return it
        }
    }

    return null
}

fun <T> FocusNode.findByPath(path: List<String> = emptyList(), key: TestDataKey<T>): T {
    // Throws when no node in the span holds the key.
    return findByPathOrNull(path, key)!!
}

fun FocusNode.dumpToBuffer(buffer: StringBuilder) {
    var depth = 0
    getAllMetaNodes().forEach { node ->
        val containerName = node.meta.get(EnterTestDataSubtreeKey) as String?
        if (containerName != null) {
            buffer.append("  ".repeat(depth) + "Container Node: $containerName\n")
            // Each enter marker raises the indent and its matching exit marker lowers it, so
            // leaves inside a marked subtree print one level deeper than the container line.
            depth++
        } else if (node.meta.containsKey(ExitTestDataSubtreeKey)) {
            depth--
        } else {
            val nodeName = node.meta.asMap().keys.mapNotNull { (it as? TestDataKey<*>)?.id }.joinToString(", ")
            buffer.append("  ".repeat(depth) + "Leaf Node: $nodeName\n")
        }
    }
}

fun FocusNode.dumpToString(): String {
    val buffer = StringBuilder()
    dumpToBuffer(buffer)
    return buffer.toString()
}

@Composable
@Deprecated("Use Modifier.testData instead")
fun <T> ElnoviaContext.testData(
    key: TestDataKey<T>,
    value: T,
) {
    @Suppress("UNCHECKED_CAST")
    metaData { if (value != null) set(key as TestDataKey<Any>, value) }
}

private val EnterTestDataSubtreeKey = TestDataKey<String>("test-data/enter-subtree")
private val ExitTestDataSubtreeKey = TestDataKey<String>("test-data/exit-subtree")

@Composable
fun ElnoviaContext.markTestSubtree(id: String, builder: @Composable ElnoviaContext.() -> Unit) {
    // The enter and exit markers bracket everything the builder emits, which is what filterByPath
    // and the dump rely on to find the subtree's span.
    testData(EnterTestDataSubtreeKey, id)
    builder()
    testData(ExitTestDataSubtreeKey, id)
}

val ANCHOR_TEST_DATA_KEY: TestDataKey<FocusNode> = TestDataKey("anchor")
