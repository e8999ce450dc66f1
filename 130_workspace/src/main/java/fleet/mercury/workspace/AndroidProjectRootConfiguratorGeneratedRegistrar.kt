/*
 * Registers the AndroidProjectRootConfigurator schema with a rhizomedb SchemaBuilder and returns a
 * factory that holds the numeric ids of its two attributes. It declares three superclasses and
 * binds the androidSemaphore and inherited sharedConfiguration properties to any attributes
 * already found. It then declares androidSemaphore under its qualified name and looks both
 * attributes up again to build AndroidProjectRootConfiguratorGeneratedSchema.
 */
package fleet.mercury.workspace

import com.jetbrains.rhizomedb.LegacyEntity
import com.jetbrains.rhizomedb.impl.EntityFactory
import com.jetbrains.rhizomedb.impl.RTaddPropertyToAttribute
import com.jetbrains.rhizomedb.impl.RTdeclareAttribute
import com.jetbrains.rhizomedb.impl.RTfindAttribute
import com.jetbrains.rhizomedb.impl.RTSchemaConstructor
import com.jetbrains.rhizomedb.impl.RTsuperclass
import com.jetbrains.rhizomedb.impl.SchemaBuilder
import com.jetbrains.rhizomedb.impl.SchemaRegistrar

import fleet.plugins.smartMode.workspace.ProjectConfiguratorEntity

object AndroidProjectRootConfiguratorGeneratedRegistrar : SchemaRegistrar {
    override fun SchemaBuilder.registerSchema(): EntityFactory {
        RTsuperclass(LegacyEntity::class)
        RTsuperclass(ProjectConfiguratorEntity::class)
        RTsuperclass(AndroidProjectRootConfigurator::class)
        // When this lookup returns null, no property is attached here, and the attribute is
        // created by the declare call below.
        RTfindAttribute(AndroidProjectRootConfigurator::androidSemaphore)?.let { attr ->
            RTaddPropertyToAttribute(
                attr,
                AndroidProjectRootConfigurator::androidSemaphore,
            )
        }
        // sharedConfiguration is looked up through ProjectConfiguratorEntity, so the subclass
        // property is attached to the attribute the parent type already owns.
        RTfindAttribute(ProjectConfiguratorEntity::sharedConfiguration)?.let { attr ->
            RTaddPropertyToAttribute(
                attr,
                AndroidProjectRootConfigurator::sharedConfiguration,
            )
        }
        RTdeclareAttribute(
            AndroidProjectRootConfigurator::androidSemaphore,
            "fleet.mercury.workspace.AndroidProjectRootConfigurator/androidSemaphore",
            RTSchemaConstructor(
                false,
                false,
                false,
                false,
                false,
                false,
                true,
                false,
            ),
        )
        // Both lookups use !!, so they throw if an attribute is missing. sharedConfiguration is
        // never declared here, so it must already be registered. androidSemaphore is declared
        // above, which lets its lookup succeed.
        return AndroidProjectRootConfiguratorGeneratedSchema(
            (RTfindAttribute(ProjectConfiguratorEntity::sharedConfiguration)!!).toLong(),
            (RTfindAttribute(AndroidProjectRootConfigurator::androidSemaphore)!!).toLong(),
        )
    }
}
