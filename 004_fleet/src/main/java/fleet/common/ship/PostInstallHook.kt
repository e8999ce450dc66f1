/*
 * Stores suspend hooks as PostInstallHookEntity records tagged with a PostInstallationType, then
 * looks up the hooks stored under a given type.
 */
package fleet.common.ship

import com.jetbrains.rhizomedb.entities
import fleet.dock.connectors.PostInstallationType
import fleet.kernel.plugins.ContributionPoint
import fleet.kernel.plugins.ContributionScope
import org.jetbrains.annotations.ApiStatus

@ContributionPoint
@ApiStatus.Internal
fun ContributionScope.postInstallHook(type: PostInstallationType = PostInstallationType.Required, hook: suspend () -> Unit) {
  // Each call creates its own entity, so registering the same hook twice stores it twice.
  new(PostInstallHookEntity) {
    it.set(PostInstallHookEntity.hookAttr, hook)
    it.set(PostInstallHookEntity.typeAttr, type)
  }
}

fun postInstallHooks(type: PostInstallationType): List<suspend () -> Unit> =
  entities(PostInstallHookEntity.typeAttr, type).map { it.hook }
