/*
 * Registers PHP run support in a contribution scope. It adds the launcher for PhpTask,
 * preprocessors for run and test tasks, and a project-root settings worker that filters two keys.
 * It also wires TeamCity test-output parsing and service resolution to PhpTask. The IS_TEST meta
 * key ties test parsing here to the console choice in PhpLauncher.
 */
package fleet.workspace.php

import fleet.api.FileAddress
import fleet.kernel.plugins.ContributionScope
import fleet.php.common.PHP_CONFIGURATOR_ID
import fleet.php.protocol.PhpApi
import fleet.php.protocol.PhpRunTask
import fleet.php.protocol.PhpTask
import fleet.php.protocol.PhpTestTask
import fleet.plugins.smartMode.workspace.createProjectRootSettingsWorker
import fleet.plugins.smartMode.workspace.relatedPathForProjectOrHostSettingFileOrNull
import fleet.plugins.teamcity.common.teamCityServiceResolvers
import fleet.plugins.teamcity.workspace.withTeamCityTestWorkspaceTools
import fleet.util.serialization.defaultJson
import fleet.util.serialization.lenientDecodeOrNull
import fleet.workspace.run.api.RunTaskLauncher
import fleet.workspace.run.api.RunTaskPreprocessor
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.contentOrNull

/**
 * Must match the literal "IS_TEST" that PhpLauncher reads from task meta.
 */
private const val IS_TEST = "IS_TEST"
fun ContributionScope.createPhpLauncher() {
  new(PhpLauncher) { it[RunTaskLauncher.typeAttr] = PhpTask.TYPE }
  new(PhpRunPreprocessor) { it[RunTaskPreprocessor.typeAttr] = PhpRunTask.TYPE }
  new(PhpTestPreprocessor) { it[RunTaskPreprocessor.typeAttr] = PhpTestTask.TYPE }
  createProjectRootSettingsWorker("intellij", setOf("php.language.level", "phpunit.executable"), configuratorId = PHP_CONFIGURATOR_ID) { value, key, entity ->
    when (key) {
      "phpunit.executable" ->
        lenientDecodeOrNull(value, String.serializer())
          ?.let {
            relatedPathForProjectOrHostSettingFileOrNull(entity, it)
          }
          ?.let {
            defaultJson.encodeToJsonElement(FileAddress.serializer(), it)
          }
      else -> {
        // For the other key, only a non-blank JSON primitive is kept. For example, "8.1" passes,
        // while "" or an object gives null.
        if ((value as? JsonPrimitive)?.contentOrNull?.isNotBlank() == true)
          value
        else
          null
      }
    }
  }

  withTeamCityTestWorkspaceTools(PhpTask.TYPE) {
    // Test output is parsed only for tasks flagged with IS_TEST in meta.
    testOutputParser { it.meta.containsKey(IS_TEST) }
    testNodeReplacer()
  }

  teamCityServiceResolvers(PhpApi, PhpTask.TYPE)
}
