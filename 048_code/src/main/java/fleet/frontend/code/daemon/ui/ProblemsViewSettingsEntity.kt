/*
 * Stores the problems view's sort choice as a durable database entity with one required attribute,
 * which is serialized with the SortBySettings serializer.
 */
package fleet.frontend.code.daemon.ui

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.Version

import fleet.kernel.DurableEntityType

@Version("1")
data class ProblemsViewSettingsEntity(override val eid: EID) : Entity {
  /**
   * Reads and writes go through the companion's sortBySettingsAttr, so this property has no
   * backing field of its own.
   */
  var sortBySettings: SortBySettings by sortBySettingsAttr

  companion object : DurableEntityType<ProblemsViewSettingsEntity>(ProblemsViewSettingsEntity::class,
                                                                   1,
                                                                   ::ProblemsViewSettingsEntity) {
    /**
     * The attribute is stored under the key "sortBySettings" and is declared required rather than
     * optional.
     */
    val sortBySettingsAttr: Required<SortBySettings> = requiredValue("sortBySettings", SortBySettings.serializer())
  }
}
