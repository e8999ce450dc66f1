/*
 * Declares a shared entity tying one workspace to the SmartModeInitiationReason recorded for it,
 * with its companion Mixin defining the required workspace reference attribute.
 */
package fleet.common

import com.jetbrains.rhizomedb.CascadeDeleteBy
import com.jetbrains.rhizomedb.Mixin
import com.jetbrains.rhizomedb.RefFlags
import com.jetbrains.rhizomedb.Unique

import fleet.kernel.SharedEntity

interface SmartModeInitiationTypeEntity : SharedEntity {
  /**
   * These annotations match the UNIQUE and CASCADE_DELETE_BY flags given to WorkspaceAttr below.
   */
  @Unique
  @CascadeDeleteBy
  var workspace: WorkspaceEntity
  var smartModeInitiationType: SmartModeInitiationReason

  companion object : Mixin<SmartModeInitiationTypeEntity>(SmartModeInitiationTypeEntity::class) {
    val WorkspaceAttr = requiredRef<WorkspaceEntity>("workspace", RefFlags.UNIQUE, RefFlags.CASCADE_DELETE_BY)

    /**
     * Exposes the same attribute under a lowercase JVM getter name.
     */
    @get:JvmName("workspaceAttr") val workspaceAttr get() = WorkspaceAttr
  }
}
