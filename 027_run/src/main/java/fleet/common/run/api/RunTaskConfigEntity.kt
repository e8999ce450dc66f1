/*
 * Run configuration that also holds its task and an optional shared project root.
 */
package fleet.common.run.api

import fleet.common.fs.SharedProjectRootEntity
import fleet.protocol.run.RunTask

interface RunTaskConfigEntity : RunConfigEntity {
  var runTask: RunTask
  var sharedProjectRootEntity: SharedProjectRootEntity?
}
