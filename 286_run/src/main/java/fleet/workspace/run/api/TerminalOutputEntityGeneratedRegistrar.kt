/*
 * Registers TerminalOutputEntity with the schema builder and returns its instance factory.
 */
package fleet.workspace.run.api

import com.jetbrains.rhizomedb.impl.RTsuperclass
import com.jetbrains.rhizomedb.impl.EntityFactory
import com.jetbrains.rhizomedb.impl.SchemaBuilder
import com.jetbrains.rhizomedb.impl.SchemaRegistrar

object TerminalOutputEntityGeneratedRegistrar : SchemaRegistrar {
  override fun SchemaBuilder.registerSchema(): EntityFactory {
    // The type is registered on this builder before its factory is returned.
    RTsuperclass(this, TerminalOutputEntity::class)
    return TerminalOutputEntityGeneratedSchema()
  }
}
