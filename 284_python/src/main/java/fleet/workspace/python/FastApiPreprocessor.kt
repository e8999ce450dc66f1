/*
 * Converts a FastAPI run task payload into a Python task that runs uvicorn as a module. preprocess
 * decodes the payload while ignoring unknown keys, builds the argument list, re-encodes it as a
 * PythonTask and returns a copy retyped as Python.
 */
package fleet.workspace.python

import com.jetbrains.rhizomedb.EntityType
import fleet.common.run.api.jsonIgnoreUnknownKeys
import fleet.protocol.run.RunTask
import fleet.python.protocol.FastApiTask
import fleet.python.protocol.PythonTask
import fleet.workspace.run.api.RunTaskPreprocessor
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.decodeFromJsonElement

internal data class FastApiPreprocessor(override val eid: Int) : RunTaskPreprocessor {
    override suspend fun preprocess(runTask: RunTask): RunTask {
        val fastApiTask = jsonIgnoreUnknownKeys.value.decodeFromJsonElement<FastApiTask>(runTask.task)
        val pythonTask = fastApiTask.toRunTask()
        val jsonValue = Json.encodeToJsonElement(PythonTask.serializer(), pythonTask)
        return runTask.copy(type = PythonTask.TYPE, task = jsonValue)
    }


    private fun FastApiTask.toRunTask(): PythonTask {
        // User arguments go between "-m uvicorn" and the "module:application" target. For example,
        // module "main", application "app" and arguments ["--reload"] give ["-m", "uvicorn",
        // "--reload", "main:app"].
        val executionArguments = listOf("-m", "uvicorn") +
                arguments +
                listOf("$module:$application")
        return PythonTask(
            executionArguments,
        )
    }

    internal companion object : EntityType<FastApiPreprocessor>(FastApiPreprocessor::class, ::FastApiPreprocessor, RunTaskPreprocessor)
}
