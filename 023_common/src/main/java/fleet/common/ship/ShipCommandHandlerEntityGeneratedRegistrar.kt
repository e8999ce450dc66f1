/*
 * Builds the schema for ShipCommandHandlerEntity. It registers the entity's supertypes, attaches
 * the command and handler properties to any attributes already found, and declares both attributes
 * under fully qualified names. It then returns a ShipCommandHandlerEntityGeneratedSchema that
 * carries both attribute ids and acts as the factory for entity instances.
 */
package fleet.common.ship

import com.jetbrains.rhizomedb.LegacyEntity
import com.jetbrains.rhizomedb.impl.EntityFactory
import com.jetbrains.rhizomedb.impl.RTSchemaConstructor
import com.jetbrains.rhizomedb.impl.RTaddPropertyToAttribute
import com.jetbrains.rhizomedb.impl.RTdeclareAttribute
import com.jetbrains.rhizomedb.impl.RTfindAttribute
import com.jetbrains.rhizomedb.impl.RTsuperclass
import com.jetbrains.rhizomedb.impl.SchemaBuilder
import com.jetbrains.rhizomedb.impl.SchemaRegistrar

internal object ShipCommandHandlerEntityGeneratedRegistrar : SchemaRegistrar {
  
  override fun SchemaBuilder.registerSchema(): EntityFactory {
    RTsuperclass(LegacyEntity::class)
    RTsuperclass(ShipCommandHandlerEntity::class)
    (RTfindAttribute(ShipCommandHandlerEntity::command))?.let { attr ->
      RTaddPropertyToAttribute(attr, ShipCommandHandlerEntity::command)
    }
    (RTfindAttribute(ShipCommandHandlerEntity::handler))?.let { attr ->
      RTaddPropertyToAttribute(attr, ShipCommandHandlerEntity::handler)
    }
    // The flags passed for command differ from those for handler only in the fourth argument.
    RTdeclareAttribute(
      ShipCommandHandlerEntity::command,
      "fleet.common.ship.ShipCommandHandlerEntity/command",
      RTSchemaConstructor(false, false, false, true, false, false, true, false)
    )
    RTdeclareAttribute(
      ShipCommandHandlerEntity::handler,
      "fleet.common.ship.ShipCommandHandlerEntity/handler",
      RTSchemaConstructor(false, false, false, false, false, false, true, false)
    )
    // The !! lookups rely on both declarations above, so moving this call before them would throw
    // NullPointerException.
    return ShipCommandHandlerEntityGeneratedSchema(
      RTfindAttribute(ShipCommandHandlerEntity::command)!!.toLong(),
      RTfindAttribute(ShipCommandHandlerEntity::handler)!!.toLong()
    )
  }
}
