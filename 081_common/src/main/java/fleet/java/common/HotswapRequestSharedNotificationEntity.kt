/*
 * Describes a shared notification asking for a hotswap. It points at the providing service and the
 * project root, and carries sets of generated paths keyed by string.
 */
package fleet.java.common

import fleet.common.fs.SharedProjectRootEntity
import fleet.common.notifications.SharedNotificationEntity
import fleet.common.topology.ServiceProviderEntity
import fleet.rpc.Rpc
import com.jetbrains.rhizomedb.CascadeDeleteBy

@Rpc
interface HotswapRequestSharedNotificationEntity : SharedNotificationEntity {
  /**
   * Cascade deletion ties this notification's lifetime to the referenced provider and project
   * root.
   */
  @CascadeDeleteBy
  var hotswapServiceProvider: ServiceProviderEntity

  @CascadeDeleteBy
  var projectRootEntity: SharedProjectRootEntity

  var generatedPaths: Map<String, Set<String>>
}
