/*
 * Registers the entity schema for SshAgentTerminalPreprocessor. It declares the supertypes, links
 * the order property to the attribute declared for RunTerminalPreprocessor, and returns a schema
 * object that holds that attribute.
 */
package fleet.frontend.run.impl.ssh

import com.jetbrains.rhizomedb.impl.EntityFactory
import com.jetbrains.rhizomedb.impl.RTaddPropertyToAttribute
import com.jetbrains.rhizomedb.impl.RTfindAttribute
import com.jetbrains.rhizomedb.impl.RTsuperclass
import com.jetbrains.rhizomedb.impl.SchemaBuilder
import com.jetbrains.rhizomedb.impl.SchemaRegistrar

object SshAgentTerminalPreprocessorGeneratedRegistrar : SchemaRegistrar {
  override fun SchemaBuilder.registerSchema(): EntityFactory {
    RTsuperclass(this, com.jetbrains.rhizomedb.LegacyEntity::class)
    RTsuperclass(this, fleet.frontend.run.api.terminal.RunTerminalPreprocessor::class)
    RTsuperclass(this, fleet.frontend.run.impl.ssh.SshAgentTerminalPreprocessor::class)
    // When the attribute is found, both order properties resolve to the same attribute.
    RTfindAttribute(this, fleet.frontend.run.api.terminal.RunTerminalPreprocessor::order)?.let { 
      RTaddPropertyToAttribute(this, it, fleet.frontend.run.impl.ssh.SshAgentTerminalPreprocessor::order)
    }
    
    // The !! throws if RunTerminalPreprocessor's order attribute is not found.
    return SshAgentTerminalPreprocessorGeneratedSchema(RTfindAttribute(this, fleet.frontend.run.api.terminal.RunTerminalPreprocessor::order)!!)
  }
}
