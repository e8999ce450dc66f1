/*
 * Registers the database schema for RepositoryCommandsExecutor. It names the supertypes, binds
 * properties to attributes that already exist, declares the executor's own four attributes under
 * qualified names, and returns a schema object built from all five attributes. These steps run in
 * that order on one SchemaBuilder receiver, so the final lookups come after every declaration.
 */
package fleet.git.frontend

import com.jetbrains.rhizomedb.LegacyEntity
import com.jetbrains.rhizomedb.impl.EntityFactory
import com.jetbrains.rhizomedb.impl.RTaddPropertyToAttribute
import com.jetbrains.rhizomedb.impl.RTdeclareAttribute
import com.jetbrains.rhizomedb.impl.RTfindAttribute
import com.jetbrains.rhizomedb.impl.RTSchemaConstructor
import com.jetbrains.rhizomedb.impl.RTsuperclass
import com.jetbrains.rhizomedb.impl.SchemaBuilder
import com.jetbrains.rhizomedb.impl.SchemaRegistrar

import fleet.common.GlobalProgressProvider

public object RepositoryCommandsExecutorGeneratedRegistrar: SchemaRegistrar {
  public override fun SchemaBuilder.registerSchema(): EntityFactory {
    // Supertypes are registered first, before any attribute lookup.
    RTsuperclass(this, LegacyEntity::class)
    RTsuperclass(this, LegacyEntity::class)
    RTsuperclass(this, GlobalProgressProvider::class)
    RTsuperclass(this, RepositoryCommandsExecutor::class)
    // A property is bound only when an attribute for it is already registered; otherwise the ?.let
    // does nothing and the declaration below supplies the attribute.
    RTfindAttribute(this, RepositoryCommandsExecutor::repository)?.let { attribute ->
      RTaddPropertyToAttribute(this, attribute, RepositoryCommandsExecutor::repository)
    }
    RTfindAttribute(this, RepositoryCommandsExecutor::commandsQueue)?.let { attribute ->
      RTaddPropertyToAttribute(this, attribute, RepositoryCommandsExecutor::commandsQueue)
    }
    RTfindAttribute(this, RepositoryCommandsExecutor::locks)?.let { attribute ->
      RTaddPropertyToAttribute(this, attribute, RepositoryCommandsExecutor::locks)
    }
    RTfindAttribute(this, RepositoryCommandsExecutor::controls)?.let { attribute ->
      RTaddPropertyToAttribute(this, attribute, RepositoryCommandsExecutor::controls)
    }
    // The inherited progresses attribute is looked up through GlobalProgressProvider and bound to
    // the executor's own property.
    RTfindAttribute(this, GlobalProgressProvider::progresses)?.let { attribute ->
      RTaddPropertyToAttribute(this, attribute, RepositoryCommandsExecutor::progresses)
    }
    RTdeclareAttribute(this, RepositoryCommandsExecutor::commandsQueue, "fleet.git.frontend.RepositoryCommandsExecutor/commandsQueue", RTSchemaConstructor(false, false, false, false, false, false, true, false))
    RTdeclareAttribute(this, RepositoryCommandsExecutor::controls, "fleet.git.frontend.RepositoryCommandsExecutor/controls", RTSchemaConstructor(false, false, false, false, false, false, true, false))
    RTdeclareAttribute(this, RepositoryCommandsExecutor::locks, "fleet.git.frontend.RepositoryCommandsExecutor/locks", RTSchemaConstructor(false, false, false, false, false, false, true, false))
    // repository, the one property annotated @Unique and @CascadeDeleteBy, is also the one
    // declared with different flags.
    RTdeclareAttribute(this, RepositoryCommandsExecutor::repository, "fleet.git.frontend.RepositoryCommandsExecutor/repository", RTSchemaConstructor(false, true, false, true, false, true, true, false))
    // Each lookup uses !!, so a missing attribute throws NullPointerException at registration;
    // this includes progresses, which is never declared here.
    return RepositoryCommandsExecutorGeneratedSchema(RTfindAttribute(this, GlobalProgressProvider::progresses)!!, RTfindAttribute(this, RepositoryCommandsExecutor::commandsQueue)!!, RTfindAttribute(this, RepositoryCommandsExecutor::controls)!!, RTfindAttribute(this, RepositoryCommandsExecutor::locks)!!, RTfindAttribute(this, RepositoryCommandsExecutor::repository)!!)
  }
}
