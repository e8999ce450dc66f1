/*
 * Durable entity that records an xmxMb requirement stated by one configurator for a shared project
 * root. All three attributes are required and serialized. This means each requirement always names
 * both its project root and the configurator that set it.
 */
package fleet.plugins.intellij.workspace

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.RefFlags

import fleet.common.fs.ConfiguratorId
import fleet.common.fs.SharedProjectRootEntity
import fleet.kernel.DurableEntityType

import kotlinx.serialization.builtins.serializer

internal data class IJWorkspaceMemoryRequirementEntity(
  override val eid: Int,
) : Entity {
  var xmxMb: Int by xmxMbAttr
  var projectRootEntity: SharedProjectRootEntity by projectRootEntityAttr
  var configuratorId: ConfiguratorId by configuratorIdAttr

  companion object : DurableEntityType<IJWorkspaceMemoryRequirementEntity>(IJWorkspaceMemoryRequirementEntity::class, ::IJWorkspaceMemoryRequirementEntity) {
    val xmxMbAttr = requiredValue("xmxMb", Int.Companion.serializer())
    /**
     * With CASCADE_DELETE_BY, deleting the referenced project root also deletes this requirement,
     * so it never outlives its root.
     */
    val projectRootEntityAttr = requiredRef<SharedProjectRootEntity>("projectRootEntity", RefFlags.CASCADE_DELETE_BY)
    val configuratorIdAttr = requiredValue("configuratorId", ConfiguratorId.serializer())
  }
}
