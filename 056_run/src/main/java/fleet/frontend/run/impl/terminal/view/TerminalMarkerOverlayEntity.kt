/*
 * Declares a database entity for a terminal text overlay that holds a required, serialized shell
 * marker and an optional, transient captured execution unit.
 */
package fleet.frontend.run.impl.terminal.view

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.EntityType
import fleet.api.exec.ShellMarker
import fleet.frontend.run.impl.terminal.CapturedExecutionUnit

internal data class TerminalMarkerOverlayEntity(
  override val eid: EID,
) : TerminalTextOverlayEntity {

  val marker: ShellMarker by MarkerAttr

  val unit: CapturedExecutionUnit? by UnitAttr

  /**
   * The type is built from an EID and registered under TerminalTextOverlayEntity.
   */
  companion object : EntityType<TerminalMarkerOverlayEntity>(TerminalMarkerOverlayEntity::class, { eid -> TerminalMarkerOverlayEntity(eid) }, TerminalTextOverlayEntity) {
    val MarkerAttr = requiredValue("marker", ShellMarker.serializer())
    // Exposes the attribute to Java under a lower-case getter name.
    @get:JvmName("markerAttr") val markerAttr get() = MarkerAttr
    val UnitAttr = optionalTransient<CapturedExecutionUnit>("unit")
    @get:JvmName("unitAttr") val unitAttr get() = UnitAttr
  }
}
