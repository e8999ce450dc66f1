/*
 * Builds the TerminalOverlayEntity schema by declaring that interface as a supertype on the
 * builder, then returns the factory that creates its entities.
 */
package fleet.frontend.run.impl.terminal.view

import com.jetbrains.rhizomedb.impl.EntityFactory
import com.jetbrains.rhizomedb.impl.RTsuperclass
import com.jetbrains.rhizomedb.impl.SchemaBuilder
import com.jetbrains.rhizomedb.impl.SchemaRegistrar

object TerminalOverlayEntityGeneratedRegistrar : SchemaRegistrar {
  override fun SchemaBuilder.registerSchema(): EntityFactory {
    RTsuperclass(TerminalOverlayEntity::class)
    return TerminalOverlayEntityGeneratedSchema()
  }
}
