/*
 * Defines a terminal overlay entity variant that carries a required Long offset and a grabFocus
 * flag, each read through getRequired from attributes declared on the companion mixin.
 */
package fleet.frontend.run.impl.terminal.view

import com.jetbrains.rhizomedb.Mixin
import com.jetbrains.rhizomedb.getRequired
import kotlinx.serialization.builtins.serializer

interface TerminalTextOverlayEntity : TerminalOverlayEntity {
  val offset: Long
    get() = getRequired(OffsetAttr)

  val grabFocus: Boolean
    get() = getRequired(GrabFocusAttr)

  companion object : Mixin<TerminalTextOverlayEntity>(TerminalTextOverlayEntity::class, TerminalOverlayEntity) {
    val OffsetAttr = requiredValue("offset", Long.serializer())
    // Exposes the same attribute object under a lowercase JVM getter name.
    @get:JvmName("offsetAttr") val offsetAttr get() = OffsetAttr

    val GrabFocusAttr = requiredValue("grabFocus", Boolean.serializer())
    @get:JvmName("grabFocusAttr") val grabFocusAttr get() = GrabFocusAttr
  }
}
