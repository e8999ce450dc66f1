/*
 * Registers the JavaScript configurator's schema. It declares the entity's supertypes, links its
 * sharedConfiguration property to the attribute ProjectConfiguratorEntity already defines, and
 * returns a factory that carries that attribute id.
 */
package fleet.plugins.javacript.workspace

import com.jetbrains.rhizomedb.LegacyEntity
import com.jetbrains.rhizomedb.impl.EntityFactory
import com.jetbrains.rhizomedb.impl.RTaddPropertyToAttribute
import com.jetbrains.rhizomedb.impl.RTfindAttribute
import com.jetbrains.rhizomedb.impl.RTsuperclass
import com.jetbrains.rhizomedb.impl.SchemaBuilder
import com.jetbrains.rhizomedb.impl.SchemaRegistrar
import fleet.plugins.smartMode.workspace.ProjectConfiguratorEntity

@Suppress("UNCHECKED_CAST")
public object JavaScriptProjectConfiguratorGeneratedRegistrar : SchemaRegistrar {
  override fun SchemaBuilder.registerSchema(): EntityFactory {
    RTsuperclass(this, LegacyEntity::class)
    RTsuperclass(this, ProjectConfiguratorEntity::class)
    RTsuperclass(this, JavaScriptProjectConfigurator::class)
    // Reuses the inherited attribute rather than creating one, so both property references resolve
    // to the same stored value.
    RTfindAttribute(this, ProjectConfiguratorEntity::sharedConfiguration)?.also { attributeId ->
      RTaddPropertyToAttribute(this, attributeId, JavaScriptProjectConfigurator::sharedConfiguration)
    }
    // The double-bang throws if the attribute is not registered. The id is widened to Long for the
    // schema.
    return JavaScriptProjectConfiguratorGeneratedSchema(
      RTfindAttribute(this, ProjectConfiguratorEntity::sharedConfiguration)!!.toLong()
    )
  }
}
