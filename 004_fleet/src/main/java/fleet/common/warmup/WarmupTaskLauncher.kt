/*
 * Defines a database entity type whose required attribute holds a function that maps a file
 * address to a flow of strings.
 */
package fleet.common.warmup

import com.jetbrains.rhizomedb.Attributes
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import fleet.api.FileAddress
import kotlinx.coroutines.flow.Flow

data class WarmupTaskLauncher(
  override val eid: Int,
) : Entity {
  /**
   * Starts a warmup task for the given file.
   */
  val launch: (FileAddress) -> Flow<String> by Companion.LaunchAttr

  companion object : EntityType<WarmupTaskLauncher>(WarmupTaskLauncher::class, ::WarmupTaskLauncher) {
    /**
     * The launch property delegates to this attribute, registered under the name launch.
     */
    val LaunchAttr: Attributes<WarmupTaskLauncher>.Required<(FileAddress) -> Flow<String>> =
      requiredTransient("launch")

    /**
     * Returns the same attribute through a getter compiled as launchAttr.
     */
    @get:JvmName("launchAttr") val launchAttr get() = LaunchAttr
  }
}
