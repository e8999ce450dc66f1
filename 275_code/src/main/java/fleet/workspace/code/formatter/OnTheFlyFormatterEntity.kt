/*
 * Database entity wrapping one FleetOnTheFlyFormatter in a required, transient attribute; the
 * formatting service finds formatters by listing all of these entities.
 */
package fleet.workspace.code.formatter

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType

public data class OnTheFlyFormatterEntity(
    override val eid: Int): Entity {
  public val  formatter: FleetOnTheFlyFormatter by formatterAttr

  public companion object :
      EntityType<OnTheFlyFormatterEntity>(OnTheFlyFormatterEntity::class, ::OnTheFlyFormatterEntity) {
    public val formatterAttr: Required<FleetOnTheFlyFormatter> = requiredTransient("formatter")
  }
}
