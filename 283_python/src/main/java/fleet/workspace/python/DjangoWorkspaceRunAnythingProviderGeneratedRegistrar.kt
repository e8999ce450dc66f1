/*
 * Builds the database schema for DjangoWorkspaceRunAnythingProvider. It declares three supertypes
 * and attaches the Django id property to the id attribute found for WorkspaceRunAnythingProvider.
 * It then returns a schema factory holding that attribute's number.
 */
package fleet.workspace.python

import com.jetbrains.rhizomedb.LegacyEntity
import com.jetbrains.rhizomedb.impl.EntityFactory
import com.jetbrains.rhizomedb.impl.RTaddPropertyToAttribute
import com.jetbrains.rhizomedb.impl.RTfindAttribute
import com.jetbrains.rhizomedb.impl.RTsuperclass
import com.jetbrains.rhizomedb.impl.SchemaBuilder
import com.jetbrains.rhizomedb.impl.SchemaRegistrar

import fleet.workspace.run.api.WorkspaceRunAnythingProvider

internal object DjangoWorkspaceRunAnythingProviderGeneratedRegistrar : SchemaRegistrar {
    override fun SchemaBuilder.registerSchema(): EntityFactory {
        RTsuperclass(LegacyEntity::class)
        RTsuperclass(fleet.workspace.run.api.WorkspaceRunAnythingProvider::class)
        RTsuperclass(DjangoWorkspaceRunAnythingProvider::class)
        val id = RTfindAttribute(WorkspaceRunAnythingProvider::id)
        // When no id attribute is found, the property link is skipped, and the !! lookup below
        // throws NullPointerException.
        if (id != null)
        {
            RTaddPropertyToAttribute(id, DjangoWorkspaceRunAnythingProvider::id)
        }
        // The attribute is widened with toLong to become the factory's idAttr.
        return DjangoWorkspaceRunAnythingProviderGeneratedSchema(RTfindAttribute(WorkspaceRunAnythingProvider::id)!!.toLong())
    }
}
