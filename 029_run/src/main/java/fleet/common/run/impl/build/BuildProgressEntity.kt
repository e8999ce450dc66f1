package fleet.common.run.impl.build

import com.jetbrains.rhizomedb.Indexed
import com.jetbrains.rhizomedb.Unique

import fleet.api.BuildProgressId
import fleet.api.BuildResult
import fleet.api.FileAddress
import fleet.common.run.api.output.EntityWithOutput

interface BuildProgressEntity: EntityWithOutput {
  /**
   * Marked unique, so no two entities may hold the same id.
   */
  @Unique
  var id: BuildProgressId

  /**
   * Indexed, so entities can be looked up by config file.
   */
  @Indexed
  var configFileAddress: FileAddress
  var buildResult: BuildResult?

  var title: String
  var lastReceivedEventId: Long?
}
