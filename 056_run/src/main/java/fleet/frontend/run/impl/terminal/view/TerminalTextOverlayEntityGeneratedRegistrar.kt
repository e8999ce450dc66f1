/*
 * Builds the TerminalTextOverlayEntity schema by declaring TerminalOverlayEntity and then
 * TerminalTextOverlayEntity as supertypes, then returns the factory that creates its entities.
 */
package fleet.frontend.run.impl.terminal.view

import com.jetbrains.rhizomedb.impl.EntityFactory
import com.jetbrains.rhizomedb.impl.RTsuperclass
import com.jetbrains.rhizomedb.impl.SchemaBuilder
import com.jetbrains.rhizomedb.impl.SchemaRegistrar

object TerminalTextOverlayEntityGeneratedRegistrar : SchemaRegistrar {
  override fun SchemaBuilder.registerSchema(): EntityFactory {
    RTsuperclass(TerminalOverlayEntity::class)
    RTsuperclass(TerminalTextOverlayEntity::class)
    return TerminalTextOverlayEntityGeneratedSchema()
  }
}
