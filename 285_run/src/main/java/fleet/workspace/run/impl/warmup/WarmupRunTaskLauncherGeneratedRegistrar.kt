/*
 * Registers the WarmupRunTaskLauncher entity type with the schema builder. It declares the type's
 * supertypes and returns the factory that creates its entities.
 */
package fleet.workspace.run.impl.warmup

import com.jetbrains.rhizomedb.LegacyEntity
import com.jetbrains.rhizomedb.impl.EntityFactory
import com.jetbrains.rhizomedb.impl.RTsuperclass
import com.jetbrains.rhizomedb.impl.SchemaBuilder
import com.jetbrains.rhizomedb.impl.SchemaRegistrar
import fleet.common.warmup.WarmupTaskLauncher

object WarmupRunTaskLauncherGeneratedRegistrar : SchemaRegistrar {
  override fun SchemaBuilder.registerSchema(): EntityFactory {
    // Declares LegacyEntity, WarmupTaskLauncher and WarmupRunTaskLauncher as supertypes before the
    // factory is returned.
    RTsuperclass(LegacyEntity::class)
    RTsuperclass(WarmupTaskLauncher::class)
    RTsuperclass(WarmupRunTaskLauncher::class)
    return WarmupRunTaskLauncherGeneratedSchema()
  }
}
