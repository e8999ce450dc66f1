/*
 * Holds a run task definition. Only the icon and a lazily evaluated schema are required, and the
 * enabler, copy handler and location provider may be null.
 */
package fleet.frontend.run.api

import fleet.api.FileAddress
import fleet.common.fs.SharedProjectRootEntity
import fleet.protocol.run.RunTask

import elnovia.model.ThemeKey

data class RunTaskData(
  val icon: ThemeKey<String>,
  val schema: Lazy<ConfigurationType>,
  val enabler: TaskEnabler?,
  val copyHandler: ConfigurationCopyHandler?,
  val locationProvider: ((RunTask, FileAddress) -> SharedProjectRootEntity?)?
)
