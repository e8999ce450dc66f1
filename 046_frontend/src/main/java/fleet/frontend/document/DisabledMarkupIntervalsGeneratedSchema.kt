package fleet.frontend.document

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.impl.EntityFactory

/** Holds the attribute ids resolved during registration; each entity it builds is the plain entity of that eid. */
class DisabledMarkupIntervalsGeneratedSchema(
  val documentAttr: Long,
  val disableFilterAttr: Long,
  val disabledRangesAttr: Long,
) : EntityFactory {
  override fun create(eid: Int, initialized: Boolean): Entity = DisabledMarkupIntervals(eid)
}
