/*
 * Factory that creates TerminalOverlayEntityGeneratedImpl instances, passing itself so each keeps
 * its schema.
 */
package fleet.frontend.run.impl.terminal.view

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.impl.EntityFactory

class TerminalOverlayEntityGeneratedSchema : EntityFactory {
  override fun create(eid: Int, initialized: Boolean): Entity =
    TerminalOverlayEntityGeneratedImpl(eid, initialized, this)
}
