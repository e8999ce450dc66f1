package fleet.workspace.python

import com.jetbrains.rhizomedb.LegacyEntity
import com.jetbrains.rhizomedb.impl.EntityFactory
import com.jetbrains.rhizomedb.impl.RTaddPropertyToAttribute
import com.jetbrains.rhizomedb.impl.RTfindAttribute
import com.jetbrains.rhizomedb.impl.RTsuperclass
import com.jetbrains.rhizomedb.impl.SchemaBuilder
import com.jetbrains.rhizomedb.impl.SchemaRegistrar

import fleet.plugins.smartMode.workspace.ProjectConfiguratorEntity

object PythonProjectConfiguratorGeneratedRegistrar : SchemaRegistrar {
  override fun SchemaBuilder.registerSchema(): EntityFactory {
    // Supertypes are registered before attributes are looked up.
    RTsuperclass(this@registerSchema, LegacyEntity::class)
    RTsuperclass(this@registerSchema, ProjectConfiguratorEntity::class)
    RTsuperclass(this@registerSchema, PythonProjectConfigurator::class)
    val attrEid0 = RTfindAttribute(this@registerSchema, ProjectConfiguratorEntity::sharedConfiguration)
    // A null lookup skips the binding, leaving PythonProjectConfigurator's property unattached
    // to any attribute.
    if (attrEid0 != null) {
      RTaddPropertyToAttribute(this@registerSchema, attrEid0, PythonProjectConfigurator::sharedConfiguration)
    }
    // The lookup is repeated after registration and forced with !!, so schema setup fails at once
    // if the shared configuration attribute is absent.
    return PythonProjectConfiguratorGeneratedSchema(RTfindAttribute(this@registerSchema, ProjectConfiguratorEntity::sharedConfiguration)!!.toLong())
  }
}
