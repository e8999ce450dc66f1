/*
 * Declares a database entity that holds two optional references to window entities, read through
 * delegated properties.
 */
package fleet.frontend.ui.layout.window

import com.jetbrains.rhizomedb.Attributes
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import fleet.frontend.layout.WindowEntity

internal data class WindowDnDSession(override val eid: Int) : Entity {
  companion object : EntityType<WindowDnDSession>(WindowDnDSession::class, ::WindowDnDSession) {
    /**
     * Both refs are optional, so a session can exist with either window unset.
     */
    val SourceWindowAttr: Attributes<WindowDnDSession>.Optional<WindowEntity> = optionalRef<WindowEntity>("sourceWindow")
    val WindowAttr: Attributes<WindowDnDSession>.Optional<WindowEntity> = optionalRef<WindowEntity>("window")
  }

  val sourceWindow by SourceWindowAttr
  val window by WindowAttr

}
