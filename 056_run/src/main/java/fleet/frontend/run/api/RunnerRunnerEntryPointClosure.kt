/*
 * Registers the command-line task type with the registrar, giving it a terminal icon and a schema
 * built from the CommandLineTask class.
 */
package fleet.frontend.run.api

import fleet.frontend.icons.IconKeys
import fleet.protocol.run.CommandLineTask

internal object RunnerRunnerEntryPointClosure : (RunTaskRegistrar) -> Unit {
  override fun invoke(runTasks: RunTaskRegistrar) {
    runTasks.task(CommandLineTask.TYPE) {
      icon = IconKeys.terminal
      schemaBuilder {
        defineSchemaByClass<CommandLineTask>()
      }
    }
  }
}
