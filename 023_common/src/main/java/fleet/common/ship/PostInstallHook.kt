/*
 * Registers suspendable hooks as PostInstallHookEntity records tagged with a PostInstallationType,
 * and later returns the hooks whose stored type matches a requested one.
 */
package fleet.common.ship

import com.jetbrains.rhizomedb.lookup
import fleet.dock.connectors.PostInstallationType
import fleet.kernel.plugins.ContributionPoint
import fleet.kernel.plugins.ContributionScope
import org.jetbrains.annotations.ApiStatus

@ContributionPoint
@ApiStatus.Internal
fun ContributionScope.postInstallHook(
  type: PostInstallationType = PostInstallationType.Required,
  hook: suspend () -> Unit,
) {
  new(PostInstallHookEntity::class) {
    this.hook = hook
    this.type = type
  }
}

/**
 * The hooks are only collected here, not run, and the list is empty when nothing was registered
 * for that type.
 */
fun postInstallHooks(type: PostInstallationType): List<suspend () -> Unit> = lookup(
  PostInstallHookEntity::type, type
).map { postInstallHookEntity ->
  postInstallHookEntity.hook
}
