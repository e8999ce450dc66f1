/*
 * Converts a run task whose payload describes a Django command into a plain Python task.
 * preprocess decodes the payload while ignoring unknown keys, builds the interpreter argument
 * list, re-encodes it as a PythonTask and returns a copy of the run task retyped as Python. The
 * arguments come in a fixed order: the manage file path (or "-m django"), the command, an optional
 * bind address, then any extra arguments.
 */
package fleet.workspace.python

import com.jetbrains.rhizomedb.EntityType
import fleet.common.run.api.jsonIgnoreUnknownKeys
import fleet.protocol.run.RunTask
import fleet.python.protocol.DjangoTask
import fleet.python.protocol.PythonTask
import fleet.workspace.run.api.RunTaskPreprocessor
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.decodeFromJsonElement

internal data class DjangoPreprocessor(override val eid: Int) : RunTaskPreprocessor {
    override suspend fun preprocess(runTask: RunTask): RunTask {
        val djangoTask = jsonIgnoreUnknownKeys.value.decodeFromJsonElement<DjangoTask>(runTask.task)
        val pythonTask = djangoTask.toRunTask()
        val jsonValue = Json.encodeToJsonElement(PythonTask.serializer(), pythonTask)
        return runTask.copy(type = PythonTask.TYPE, task = jsonValue)
    }

    private fun DjangoTask.toRunTask(): PythonTask =
        PythonTask(collectArguments())

    private fun DjangoTask.collectArguments(): List<String> {
        val executionArguments = mutableListOf<String?>()

        // specify file or module
        if (!manageFilePath.isNullOrEmpty()) {
            executionArguments.add(manageFilePath)
        } else {
            executionArguments.add("-m")
            executionArguments.add("django")
        }

        // add command name
        executionArguments.add(command)

        // add bind host-port specification
        val commandArgument: String? =
            when {
                bindHost.isNullOrBlank() -> bindPort?.toString()
                else -> "$bindHost:${bindPort ?: 8000}"
            }
        if (commandArgument != null) {
            // For testserver the address goes after an --addrport flag. Other commands take it
            // positionally.
            if (command == "testserver") {
                executionArguments.add("--addrport")
            }
            executionArguments.add(commandArgument)
        }

        // add extra arguments
        executionArguments.addAll(arguments)

        // The list accepts nullable values so they can be added directly. Any nulls are dropped
        // here before the arguments are returned.
        return executionArguments.filterNotNull()
    }

    internal companion object : EntityType<DjangoPreprocessor>(DjangoPreprocessor::class, ::DjangoPreprocessor, RunTaskPreprocessor)
}
