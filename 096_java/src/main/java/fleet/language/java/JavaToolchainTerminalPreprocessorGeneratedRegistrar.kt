/*
 * Builds the database schema for JavaToolchainTerminalPreprocessor. It declares the supertypes,
 * ties the type's order property to the order attribute already defined by
 * RunTerminalPreprocessor, and returns a factory that holds that attribute's id.
 */
package fleet.language.java

import com.jetbrains.rhizomedb.LegacyEntity
import com.jetbrains.rhizomedb.impl.EntityFactory
import com.jetbrains.rhizomedb.impl.RTaddPropertyToAttribute
import com.jetbrains.rhizomedb.impl.RTfindAttribute
import com.jetbrains.rhizomedb.impl.RTsuperclass
import com.jetbrains.rhizomedb.impl.SchemaBuilder
import com.jetbrains.rhizomedb.impl.SchemaRegistrar

import fleet.frontend.run.api.terminal.RunTerminalPreprocessor

object JavaToolchainTerminalPreprocessorGeneratedRegistrar : SchemaRegistrar {
  override fun SchemaBuilder.registerSchema(): EntityFactory {
    RTsuperclass(LegacyEntity::class)
    RTsuperclass(RunTerminalPreprocessor::class)
    RTsuperclass(JavaToolchainTerminalPreprocessor::class)
    // The property is linked only when the attribute is found, yet the factory below asserts it
    // exists, so a missing attribute throws there.
    RTfindAttribute(RunTerminalPreprocessor::order)?.also {
      RTaddPropertyToAttribute(it, JavaToolchainTerminalPreprocessor::order)
    }
    return JavaToolchainTerminalPreprocessorGeneratedSchema(orderAttr = RTfindAttribute(RunTerminalPreprocessor::order)!!.toLong())
  }
}
