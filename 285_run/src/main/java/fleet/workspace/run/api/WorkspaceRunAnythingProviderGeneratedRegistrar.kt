/*
 * Registers the WorkspaceRunAnythingProvider schema. It names the supertypes, attaches the id
 * property to an existing attribute if one is found, and declares the id attribute under its
 * qualified name. Then it looks up that attribute's id for the returned schema.
 */
package fleet.workspace.run.api

import com.jetbrains.rhizomedb.LegacyEntity
import com.jetbrains.rhizomedb.impl.EntityFactory
import com.jetbrains.rhizomedb.impl.RTSchemaConstructor
import com.jetbrains.rhizomedb.impl.RTaddPropertyToAttribute
import com.jetbrains.rhizomedb.impl.RTdeclareAttribute
import com.jetbrains.rhizomedb.impl.RTfindAttribute
import com.jetbrains.rhizomedb.impl.RTsuperclass
import com.jetbrains.rhizomedb.impl.SchemaBuilder
import com.jetbrains.rhizomedb.impl.SchemaRegistrar
import kotlin.reflect.KProperty1

object WorkspaceRunAnythingProviderGeneratedRegistrar : SchemaRegistrar {
  override fun SchemaBuilder.registerSchema(): EntityFactory {
    RTsuperclass(LegacyEntity::class)
    RTsuperclass(WorkspaceRunAnythingProvider::class)
    // If no attribute is found for id yet, this step does nothing.
    run {
        val attribute: KProperty1<fleet.workspace.run.api.WorkspaceRunAnythingProvider, *> =
          (fleet.workspace.run.api.WorkspaceRunAnythingProvider::id)
        val attribute1: Int? = RTfindAttribute(attribute)
        if (attribute1 != null) {
          RTaddPropertyToAttribute(attribute1, attribute)
        }
      }
    // id is the only attribute declared for this entity. Its flags differ from the terminal flow
    // attributes only in the fourth position.
    RTdeclareAttribute(
      this,
      (fleet.workspace.run.api.WorkspaceRunAnythingProvider::id),
      "fleet.workspace.run.api.WorkspaceRunAnythingProvider/id",
      RTSchemaConstructor(false, false, false, true, false, false, true, false),
    )
    // The !! throws NullPointerException if the id attribute still cannot be found after the
    // declaration above.
    return WorkspaceRunAnythingProviderGeneratedSchema(
      idAttr = RTfindAttribute((fleet.workspace.run.api.WorkspaceRunAnythingProvider::id))!!,
    )
  }
}
