/*
 * Checks a project root's candidate prettier locations and returns the first one whose path
 * exists, or null when none does. It logs the result at trace level.
 */
package fleet.plugins.prettier.workspace

import fleet.api.FileAddress
import fleet.api.exists
import fleet.common.fs.SharedProjectRootEntity
import fleet.common.topology.Filesystem

internal class PrettierLocationCheck(
  private val possiblePrettierLocations: List<FileAddress>,
  private val filesystem: Filesystem?,
  private val projectRoot: SharedProjectRootEntity,
) : suspend () -> FileAddress? {
  override suspend fun invoke(): FileAddress? {
    // check if prettier project relative location exists
    val possibleAddress = possiblePrettierLocations.firstOrNull {
      // A null filesystem makes every candidate count as missing.
      filesystem?.fs?.exists(it.path) == true
    }
    prettierLogger.trace { "Prettier existence for root ${projectRoot.id} is $possibleAddress" }
    return possibleAddress
  }
}
