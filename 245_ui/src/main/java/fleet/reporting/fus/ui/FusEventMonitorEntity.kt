package fleet.reporting.fus.ui

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.RefFlags
import fleet.common.document.EditorEntity

/** A usage-events monitor tab: the editor that shows the events; it goes away with that editor. */
data class FusEventMonitorEntity(override val eid: Int) : Entity {
  val editor: EditorEntity by editorAttr

  companion object : EntityType<FusEventMonitorEntity>(FusEventMonitorEntity::class, ::FusEventMonitorEntity) {
    val editorAttr = requiredRef<EditorEntity>("editor", RefFlags.CASCADE_DELETE_BY)
  }
}
