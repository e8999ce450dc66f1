package fleet.workspace.php

import com.jetbrains.rhizomedb.EntityType
import fleet.common.run.api.jsonIgnoreUnknownKeys
import fleet.php.protocol.PhpTask
import fleet.php.protocol.PhpTestTask
import fleet.protocol.run.RunTask
import fleet.workspace.run.api.RunTaskPreprocessor
import kotlinx.serialization.json.Json

/**
 * Rewrites a PHP test task as a [PhpTask] that runs the PHPUnit executable with the test arguments,
 * marked as a test so the launcher and the test output parser treat it as one.
 */
internal data class PhpTestPreprocessor(override val eid: Int) : RunTaskPreprocessor {
  companion object : EntityType<PhpTestPreprocessor>(PhpTestPreprocessor::class, PhpTestPreprocessorCompanionClosure, RunTaskPreprocessor)

  override suspend fun preprocess(runTask: RunTask): RunTask {
    val phpTestTask = jsonIgnoreUnknownKeys.value.decodeFromJsonElement(PhpTestTask.serializer(), runTask.task)
    val newPhpTask = PhpTask(listOfNotNull(phpTestTask.phpUnitExecutable) + phpTestTask.arguments)
    return runTask.copy(
      type = PhpTask.TYPE,
      task = Json.encodeToJsonElement(PhpTask.serializer(), newPhpTask),
      meta = runTask.meta + ("IS_TEST" to "true"),
    )
  }
}
