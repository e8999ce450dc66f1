/*
 * Declares a database entity that ties a required bind rule reference to a predicate over an
 * optional shared project root and a host id.
 */
package fleet.toolchain.workspace.impl.binding

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import fleet.api.HostId
import fleet.common.fs.SharedProjectRootEntity
import fleet.toolchain.common.impl.ToolchainBindRuleEntity

data class ToolchainBindConditionEntity(override val eid: EID): Entity {

  companion object: EntityType<ToolchainBindConditionEntity>(ToolchainBindConditionEntity::class, ::ToolchainBindConditionEntity) {
    val Rule = requiredRef<ToolchainBindRuleEntity>("rule")

    /**
     * Kept as a transient attribute, so it holds a function value without needing a serializer.
     */
    val Condition = requiredTransient<(SharedProjectRootEntity?, HostId) -> Boolean>("condition")

    /**
     * These aliases return the same attribute objects as Rule and Condition, under the JVM getter
     * names ruleAttr and conditionAttr.
     */
    @get:JvmName("ruleAttr") val rule get() = Rule
    @get:JvmName("conditionAttr") val condition get() = Condition
  }

  /**
   * Callers may pass null as the root, so the predicate must handle a missing project root.
   */
  val condition: (SharedProjectRootEntity?, HostId) -> Boolean by Companion.Condition
}
