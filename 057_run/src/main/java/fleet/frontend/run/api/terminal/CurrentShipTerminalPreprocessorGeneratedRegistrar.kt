/*
 * Builds the database schema for CurrentShipTerminalPreprocessor. It declares the entity's
 * supertypes, binds this type's order property to the attribute that RunTerminalPreprocessor's
 * order already has, and returns a schema holding that attribute's id.
 */
package fleet.frontend.run.api.terminal

import com.jetbrains.rhizomedb.LegacyEntity
import com.jetbrains.rhizomedb.impl.EntityFactory
import com.jetbrains.rhizomedb.impl.RTaddPropertyToAttribute
import com.jetbrains.rhizomedb.impl.RTfindAttribute
import com.jetbrains.rhizomedb.impl.RTsuperclass
import com.jetbrains.rhizomedb.impl.SchemaBuilder
import com.jetbrains.rhizomedb.impl.SchemaRegistrar

public object CurrentShipTerminalPreprocessorGeneratedRegistrar : SchemaRegistrar {
  public override fun SchemaBuilder.registerSchema(): EntityFactory {
    RTsuperclass(this, LegacyEntity::class)
    RTsuperclass(this, RunTerminalPreprocessor::class)
    RTsuperclass(this, CurrentShipTerminalPreprocessor::class)
    // When the attribute is found, the subtype's property is mapped onto it, so both properties
    // share one stored value.
    RTfindAttribute(this, RunTerminalPreprocessor::order)?.let {
      RTaddPropertyToAttribute(this, it, CurrentShipTerminalPreprocessor::order)
    }
    // This lookup uses !!, so it throws when the inherited order attribute cannot be found.
    return CurrentShipTerminalPreprocessorGeneratedSchema(orderAttr =
        RTfindAttribute(this,
                        RunTerminalPreprocessor::order)!!.toLong())
  }
}
