package fleet.gradle.workspace

import com.jetbrains.rhizomedb.LegacyEntity
import com.jetbrains.rhizomedb.impl.EntityFactory
import com.jetbrains.rhizomedb.impl.RTaddPropertyToAttribute
import com.jetbrains.rhizomedb.impl.RTfindAttribute
import com.jetbrains.rhizomedb.impl.RTsuperclass
import com.jetbrains.rhizomedb.impl.SchemaBuilder
import com.jetbrains.rhizomedb.impl.SchemaRegistrar
import fleet.workspace.run.api.WorkspaceRunAnythingProvider

/**
 * Registrar that builds the schema for the Gradle provider entity.
 */
object GradleWorkspaceRunAnythingProviderGeneratedRegistrar : SchemaRegistrar {
  override fun SchemaBuilder.registerSchema(): EntityFactory {
    // Declares the three supertypes before any attribute is looked up.
    RTsuperclass(this, LegacyEntity::class)
    RTsuperclass(this, WorkspaceRunAnythingProvider::class)
    RTsuperclass(this, GradleWorkspaceRunAnythingProvider::class)
    // If the base provider's id attribute exists, the Gradle interface's id property is attached
    // to it, so both properties map to one attribute.
    RTfindAttribute(this, WorkspaceRunAnythingProvider::id)?.let {
      RTaddPropertyToAttribute(this, it, GradleWorkspaceRunAnythingProvider::id)
    }
    // Unlike the guarded lookup above, this throws if the id attribute is missing.
    return GradleWorkspaceRunAnythingProviderGeneratedSchema(RTfindAttribute(this, WorkspaceRunAnythingProvider::id)!!)
  }
}
