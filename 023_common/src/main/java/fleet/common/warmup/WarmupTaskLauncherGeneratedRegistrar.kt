/*
 * Registers WarmupTaskLauncher with a SchemaBuilder by declaring LegacyEntity and
 * WarmupTaskLauncher as supertypes. It declares no attributes and returns a new factory for its
 * instances.
 */
package fleet.common.warmup

import com.jetbrains.rhizomedb.LegacyEntity
import com.jetbrains.rhizomedb.impl.EntityFactory
import com.jetbrains.rhizomedb.impl.RTsuperclass
import com.jetbrains.rhizomedb.impl.SchemaBuilder
import com.jetbrains.rhizomedb.impl.SchemaRegistrar

object WarmupTaskLauncherGeneratedRegistrar : SchemaRegistrar {
  override fun SchemaBuilder.registerSchema(): EntityFactory {
    RTsuperclass(this, LegacyEntity::class)
    RTsuperclass(this, WarmupTaskLauncher::class)
    return WarmupTaskLauncherGeneratedSchema()
  }
}
