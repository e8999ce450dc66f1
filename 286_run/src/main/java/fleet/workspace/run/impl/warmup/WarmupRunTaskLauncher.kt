/*
 * Runs a JSON-described task configuration as a hidden shared run request and streams the task's
 * terminal output, one line at a time, into a producer channel. runTask builds a RunTask from the
 * JSON fields, creates the request entity, and waits until the request has either a run node or an
 * error. With a node, it launches collectOutputAndSend concurrently and waits for the node to
 * reach a terminal status. warmupExtensions registers the warmup launcher, and warmupProperty
 * reads configuration values.
 */
package fleet.workspace.run.impl.warmup

import fleet.api.FileAddress
import fleet.common.run.api.AttachApi
import fleet.common.run.api.RunNodeEntity
import fleet.common.run.api.RunTaskRequestEntity
import fleet.common.run.api.TerminalCommand
import fleet.common.run.impl.config.taskEnvFile
import fleet.common.run.impl.config.taskEnvironment
import fleet.common.run.impl.config.taskWorkingDir
import fleet.common.topology.all
import fleet.common.warmup.WarmupTaskLauncher
import fleet.kernel.change
import fleet.kernel.deprecatedUid
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.shared
import fleet.kernel.waitFor
import fleet.kernel.withEntities
import fleet.protocol.run.RunTask
import fleet.protocol.run.TaskType
import fleet.util.async.use
import fleet.util.parseParameters
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.flow.asFlow
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.flow.flatMapConcat
import kotlinx.coroutines.launch
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.contentOrNull

/**
 * Registers a WarmupTaskLauncher entity and stores the launcher closure in its launch attribute.
 */
fun ContributionScope.warmupExtensions() {
    new(WarmupTaskLauncher) {
        it[WarmupTaskLauncher.launchAttr] = WarmupRunTaskLauncherWarmupExtensionsClosure1x1
    }
}

internal suspend fun ProducerScope<String>.runTask(taskConfiguration: JsonObject, projectRoot: FileAddress) {
    val workingDir: FileAddress = taskWorkingDir(taskConfiguration, projectRoot)
    // A missing or non-primitive "name" or "type" becomes an empty string through asString rather
    // than throwing.
    val taskName = taskConfiguration["name"].asString()
    val taskType = TaskType(taskConfiguration["type"].asString())
    val taskEnvironment = taskEnvironment(taskConfiguration)
    val taskEnvFile = taskEnvFile(taskConfiguration, workingDir)
    val runTask = RunTask(taskName, taskType, workingDir, taskConfiguration, taskEnvironment, taskEnvFile)
    // The request is created in shared scope and flagged hidden.
    val runTaskRequestEntity = change {
        shared {
            new(RunTaskRequestEntity) {
                it[RunTaskRequestEntity.runTaskAttr] = runTask
                it[RunTaskRequestEntity.isHiddenAttr] = true
            }
        }
    }
    // If the request ends with an error and no node, the function returns without sending
    // anything.
    waitFor { runTaskRequestEntity.runNodeEntity != null || runTaskRequestEntity.error != null }
    val runNodeEntity = runTaskRequestEntity.runNodeEntity ?: return

    // Output collection runs as a child coroutine of this producer while the outer coroutine waits
    // for the run to finish.
    val collectAndSendOutputJob = launch {
        collectOutputAndSend(runNodeEntity)
    }
    collectAndSendOutputJob.use {
        waitFor { runNodeEntity.status.terminal }
    }
}

@OptIn(ExperimentalCoroutinesApi::class)
internal suspend fun ProducerScope<String>.collectOutputAndSend(runNodeEntity: RunNodeEntity) {
    withEntities(runNodeEntity) {
        // single() throws unless exactly one AttachApi is registered.
        val attachApi = all(AttachApi).single().api
        // Attaches with an empty input flow. Each emitted batch is flattened in order, and only
        // AppendHistory lines are kept.
        attachApi.attach(deprecatedUid(runNodeEntity), emptyFlow(), 0L)
            .flatMapConcat { terminalCommands ->
                terminalCommands.filterIsInstance<TerminalCommand.AppendHistory>()
                    .map { it.line.text() }
                    .asFlow()
            }
            .collect {
                // Each line gets a trailing newline. send suspends while the channel is full.
                send("$it\n")
            }
    }
}

internal fun JsonElement?.asString(): String {
    // A null element, a JSON null, an object, or an array all yield "".
    return (this as? JsonPrimitive)?.contentOrNull ?: ""
}

// Falls back to a "-D<name>=<value>" entry in the SPACE_IDE_VM_OPTIONS environment variable.
internal fun warmupProperty(name: String): String? {
    // The system property takes priority. Otherwise, for name "foo", an entry "-Dfoo=bar" in the
    // parsed variable yields "bar". The result is null when neither source has the property.
    return System.getProperty(name)
           ?: System.getenv("SPACE_IDE_VM_OPTIONS")
               ?.parseParameters(false)
               ?.find { it.startsWith("-D$name=") }
               ?.removePrefix("-D$name=")
}
