/*
 * Declares the DSL for defining a run task: its icon, a function that builds its configuration
 * schema, an enabler, a copy handler and a location provider.
 */
package fleet.frontend.run.api

import fleet.api.FileAddress
import fleet.common.fs.SharedProjectRootEntity
import fleet.protocol.run.RunTask

import elnovia.model.ThemeKey

import org.jetbrains.annotations.ApiStatus

@RunTasksDsl
@ApiStatus.Experimental
interface RunTaskBuilder {
  var icon: ThemeKey<String>

  abstract fun schemaBuilder(builder: () -> ConfigurationType)

  abstract fun enabler(taskEnabler: TaskEnabler)

  fun copyHandler(copyHandler: ConfigurationCopyHandler)

  /**
   * The provider maps a task and file address to a project root, or returns null.
   */
  fun locationProvider(locationProvider: (RunTask, FileAddress) -> SharedProjectRootEntity?)
}
