/*
 * Factory that creates TerminalTextOverlayEntityGeneratedImpl instances, passing itself so each
 * keeps its schema.
 */
package fleet.frontend.run.impl.terminal.view

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.impl.EntityFactory

class TerminalTextOverlayEntityGeneratedSchema : EntityFactory {
  override fun create(eid: Int, initialized: Boolean): Entity =
    TerminalTextOverlayEntityGeneratedImpl(eid, initialized, this)
}
