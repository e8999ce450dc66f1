/*
 * An entity describing one setting: its name, its current value (which may be null), its allowed
 * options and the project root it belongs to.
 */
package fleet.frontend.settings.layout

import com.jetbrains.rhizomedb.CascadeDeleteBy
import com.jetbrains.rhizomedb.LegacyEntity
import fleet.common.fs.SharedProjectRootEntity

interface SolutionPropertySettingEntity : LegacyEntity {
  var name: String
  var value: String?
  var options: Set<String>

  @CascadeDeleteBy
  var root: SharedProjectRootEntity

  suspend fun setValue(value: String)
}
