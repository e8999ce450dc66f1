/*
 * Turns a Python test run task into a plain Python run task. `preprocess` decodes the
 * `PythonTestTask` from the task JSON and looks up a test helper for its framework through the
 * first `PythonApi` entity. `toRunTask` then builds the interpreter arguments, through
 * `collectArgumentsWithHelper` when a helper is found and through `collectDirectArguments`
 * otherwise. `addTestEnvVariables` extends the task's environment at the same time.
 */
package fleet.workspace.python

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.EntityType
import fleet.api.FileAddress
import fleet.api.FileType
import fleet.api.Os
import fleet.api.fileAttributes
import fleet.common.run.api.jsonIgnoreUnknownKeys
import fleet.common.topology.Filesystem
import fleet.common.topology.all
import fleet.common.topology.parseToFileAddress
import fleet.kernel.rete.first
import fleet.protocol.run.RunTask
import fleet.python.protocol.PythonApi
import fleet.python.protocol.PythonTask
import fleet.python.protocol.PythonTestTask
import fleet.python.protocol.TargetType
import fleet.python.protocol.TestFramework
import fleet.python.protocol.TestHelper
import fleet.util.logging.KLoggers
import fleet.workspace.run.api.RunTaskPreprocessor
import kotlinx.serialization.json.Json

private val logger = KLoggers.logger()

internal data class PythonTestsPreprocessor(
  override val eid: EID,
) : RunTaskPreprocessor {
  override suspend fun preprocess(runTask: RunTask): RunTask {
    val json = jsonIgnoreUnknownKeys.value
    val testTask = json.decodeFromJsonElement(PythonTestTask.serializer(), runTask.task)
    // When no `PythonApi` entity exists, `testHelper` stays null, so the task runs unittest or
    // pytest directly and is not tagged `IS_TEST`.
    val api = all(PythonApi).firstOrNull()?.api
    val testHelper = api?.findTestHelper(testTask.testFramework)
    val newTask = testTask.toRunTask(testHelper, runTask.workingDir)
    val addedMeta = if (testHelper != null) runTask.meta + ("IS_TEST" to "true") else runTask.meta
    return runTask.copy(
      type = PythonTask.TYPE,
      task = Json.encodeToJsonElement(PythonTask.serializer(), newTask),
      environment = addTestEnvVariables(runTask.environment, testTask, testHelper, runTask.getHost().os),
      meta = addedMeta
    )
  }

  private fun addTestEnvVariables(
    env: Map<String, String>,
    testTask: PythonTestTask,
    testHelper: TestHelper?,
    os: Os,
  ): Map<String, String> {
    // `putIfAbsent` keeps any value the configuration already set, so these entries are only
    // defaults.
    val workspaceEnv = env.toMutableMap()
    // don't write bytecode (.pyc) files
    workspaceEnv.putIfAbsent("PYTHONDONTWRITEBYTECODE", "1")

    if (testTask.testFramework == TestFramework.PYTEST) {
      workspaceEnv.putIfAbsent("PYTEST_RUN_CONFIG", "True")
    }

    testHelper?.pythonPathEntry?.let { pp ->
      val originalPP = workspaceEnv["PYTHONPATH"] ?: ""
      workspaceEnv["PYTHONPATH"] = extendPythonPath(originalPP, listOf(pp), os)
    }
    return workspaceEnv
  }

  private suspend fun PythonTestTask.toRunTask(testHelper: TestHelper?, workingDir: FileAddress): PythonTask {
    val arguments = when {
      testHelper != null -> collectArgumentsWithHelper(this, testHelper)
      else -> collectDirectArguments(this, workingDir)
    }
    return PythonTask(arguments)
  }

  private suspend fun collectDirectArguments(testTask: PythonTestTask, workingDir: FileAddress): List<String> {
    // Blank targets are dropped before either framework builds its arguments.
    val targets = testTask.allTargets.filter { it.isNotBlank() }
    return when (testTask.testFramework) {
      TestFramework.UNITTEST -> {
        val baseArguments = listOf("-m", "unittest")
        when (testTask.targetType) {
          TargetType.MODULE -> baseArguments + targets + testTask.arguments
          TargetType.PATH -> {
            // Unittest in path mode uses only the first target, and any further ones are ignored.
            val target = targets.firstOrNull()
            if (target != null) {
              // a regular file is run directly, anything else through unittest discovery
              val newArguments =
                run {
                  // Parsing the target against the working directory's filesystem decides its
                  // kind. If parsing fails or the attributes cannot be read, `isFile` is false and
                  // discovery is used. For example, the folder `tests` yields `-m unittest
                  // discover -s tests -t <workingDir>`.
                  val fs = Filesystem.query(workingDir.hostId).first()
                  val fileAddress = parseToFileAddress(fs, target, workingDir).getOrNull()
                  val isFile =
                    fileAddress?.let { fileAttributes(fs.fs, it.path).getOrNull() }?.fileType == FileType.Regular
                  when (isFile) {
                    true -> listOf(target)
                    else -> listOf("discover", "-s", target, "-t", workingDir.path.joinToString())
                  }
                }
              baseArguments + newArguments + testTask.arguments
            }
            else baseArguments + listOf() + testTask.arguments
          }
        }
      }
      TestFramework.PYTEST -> {
        val baseArguments = listOf("-m", "pytest")
        val target = when (testTask.targetType) {
          // When a match has file group `pkg/test_a` and function group `TestX.test_y`, the target
          // becomes `pkg/test_a.py::TestX::test_y`. When the file group is empty and the function
          // has no dot, as with `test_a`, it becomes `test_a.py`. Otherwise the converted function
          // is passed unchanged.
          TargetType.MODULE -> targets.map { PYTEST_PATCH_REGEX.matchEntire(it)?.let { match ->
                                              val function = match.groupValues[3].replace(".", "::")
                                              val file = match.groupValues[2]

                                              when {
                                                file.isNotEmpty() -> "$file.py::$function"
                                                ":" !in function -> "$function.py"
                                                else -> function
                                              }

                                              } ?: run {
                                                    // A target that does not match fully is not
                                                    // rejected. It is logged and passed through
                                                    // unchanged.
                                                    if (logger.isWarnEnabled) {
                                                      logger.warn("Unexpected pytest target `$it`, will pass it as raw.")
                                                    }
                                                    it
                                                  } }
          TargetType.PATH -> targets
        }
        baseArguments + target + testTask.arguments
      }
    }
  }

  /**
   * Collects run configuration arguments for the helper script.
   *
   * A test configuration provides two types of arguments:
   * - Target(s) to run. Can be `path` for a file or a folder, or `target` using pythonic syntax
   * - Arguments
   *
   * If the arguments contain `--`, everything before it is for the helper and everything after it
   * is for the test runner.
   * Otherwise, if they contain `--path` or `--target`, they all go to the helper; if not, they all
   * go to the test runner.
   */
  private fun collectArgumentsWithHelper(testTask: PythonTestTask, testHelper: TestHelper): List<String> {
    // The helper's parameter string always comes first, ahead of every target and argument.
    val newArguments = mutableListOf(testHelper.paramString)
    // The index is -1 when there is no `--`. For example, `[--verbose, --, -k, x]` splits into
    // helper arguments `[--verbose]` and runner arguments `[-k, x]`.
    val shouldTakeAll = testTask.arguments.indexOf("--")
    val (hArguments, rArguments) = when {
      shouldTakeAll < 0 -> if (testTask.arguments.contains("--path") || testTask.arguments.contains("--target")) testTask.arguments to emptyList()
                           else emptyList<String>() to testTask.arguments
      else            -> testTask.arguments.take(shouldTakeAll) to testTask.arguments.drop(shouldTakeAll + 1)
    }

    val targetsAsArgs = testTask.allTargets
    when (testTask.targetType) {
      TargetType.MODULE -> {
        // Each non-blank module target becomes its own `--target <value>` pair.
        for (target in targetsAsArgs) {
          if (target.isNotBlank()) {
            newArguments += "--target"
            newArguments += target
          }
        }
        newArguments += hArguments
        if (rArguments.isNotEmpty()) {
          newArguments += "--"
          newArguments += rArguments
        }
      }
      TargetType.PATH -> {
        // Pytest with several path targets, or with a helper `--target`, lists all targets after
        // `--`. For example, targets `[a, b]` with runner arguments `[-x]` yield `<param> -- a b
        // -x`.
        if (testTask.testFramework == TestFramework.PYTEST && (testTask.allTargets.size > 1 || hArguments.contains("--target"))) {
          // Pytest supports multiple targets
          // `targetsAsArgs` is already a flat list, so we can just append them.
          // hArguments may contain a `--target`; it is passed on as is.
          newArguments += hArguments
          if (targetsAsArgs.isNotEmpty() || rArguments.isNotEmpty()) {
            newArguments += "--"
            newArguments += targetsAsArgs
          }
        }
        else {
          // Otherwise only the first path target becomes `--path`. A single `a` with runner
          // arguments `[-x]` yields `<param> --path a -- -x`.
          targetsAsArgs.firstOrNull()?.let { target ->
            newArguments += "--path"
            newArguments += target
          }
          newArguments += hArguments
          if (rArguments.isNotEmpty()) {
            newArguments += "--"
          }
        }
        // Runner arguments come last in both path branches, so they always follow the `--`
        // separator added above.
        newArguments += rArguments
      }
    }
    return newArguments
  }

  // Registers the entity type, with the constructor used to build instances from an `eid`, as a
  // `RunTaskPreprocessor`.
  companion object : EntityType<PythonTestsPreprocessor>(PythonTestsPreprocessor::class, ::PythonTestsPreprocessor, RunTaskPreprocessor)
}
