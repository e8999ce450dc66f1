/*
 * Joins the Gradle-derived and Amper-derived directory matches into one match holding both sets,
 * and logs the result at trace level.
 */
package fleet.mercury.workspace

import fleet.api.FileAddress
import fleet.kernel.rete.Match
import kotlinx.collections.immutable.PersistentSet

internal class AndroidProjectRootConfiguratorWatchProjectDirectoriesClosure4x2 : suspend (Match<PersistentSet<FileAddress>>, Match<PersistentSet<FileAddress>>) -> Match<
    PersistentSet<FileAddress>> {
  override suspend fun invoke(gradleDirs: Match<PersistentSet<FileAddress>>, amperDirs: Match<PersistentSet<FileAddress>>): Match<
      PersistentSet<FileAddress>> =
      Match.combineAll(gradleDirs, amperDirs) { theGradleDirs, otherDirs -> theGradleDirs.addAll(otherDirs) }
          .also { logger.trace { "all matches: ${it.value}" } }
}
