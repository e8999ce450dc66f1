/*
 * Splits a parent Mocha run task into one rerun task per selected test node. The parent's task
 * JSON is decoded into a MochaTask. Each node gets a copy with its own name path, the JSON
 * reporter and isRerun set. That copy is re-encoded into a RunTask that keeps the parent's working
 * directory, environment, dependencies and metadata.
 */
package fleet.plugins.javascript.common

import fleet.api.ProjectRoot
import fleet.common.run.api.jsonIgnoreUnknownKeys
import fleet.common.run.api.test.TestNodeEntity
import fleet.common.run.api.test.TestNodeRunTaskResolver
import fleet.javascript.protocol.MochaTask
import fleet.protocol.run.RunTask
import kotlinx.serialization.json.Json

object MochaTestNodeRunTaskResolver : TestNodeRunTaskResolver {
    override suspend fun findTestRunTasks(
        parentRunTask: RunTask,
        nodes: Set<TestNodeEntity>,
        projectRoot: ProjectRoot?,
    ): Map<RunTask, Set<TestNodeEntity>> {
        // Unknown keys in the stored task JSON are ignored, so extra fields do not fail decoding.
        val parentJestTask = jsonIgnoreUnknownKeys.value.decodeFromJsonElement(MochaTask.serializer(), parentRunTask.task)

        return nodes.map { node ->
            val mochaTask = MochaTask(
                parentJestTask.file,
                nodeName(node),
                parentJestTask.nodeOptions,
                (parentJestTask.mochaOptions + "--reporter=json").distinct(),
                isRerun = true
            )
            mochaTask to node
        }.associate { (mochaTask, node) ->
            RunTask(
                node.title,
                MochaTask.TYPE,
                parentRunTask.workingDir,
                Json.encodeToJsonElement(MochaTask.serializer(), mochaTask),
                parentRunTask.environment,
                null,
                parentRunTask.dependencies,
                parentRunTask.meta,
                parentRunTask.allowParallelRun
            ) to setOf(node)
        }
    }

    // Names from the test event payload win; otherwise the path is built from the parent chain of titles.
    private fun nodeName(node: TestNodeEntity): List<String> = (node.metadata[JsTestEventPayload.KEY] as JsTestEventPayload?)?.names ?: node.parent?.let { parent -> nodeName(parent) + node.title } ?: listOf(node.title)
}
