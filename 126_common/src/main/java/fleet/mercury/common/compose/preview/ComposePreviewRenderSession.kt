/*
 * Declares a durable database entity for one Compose preview render session. Each property
 * delegates to its matching attribute in the companion type, which registers three required
 * serialized values and one optional entity reference.
 */
package fleet.mercury.common.compose.preview

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import fleet.common.fs.SharedProjectRootEntity
import fleet.kernel.DurableEntityType
import fleet.mercury.common.compose.ComposePreviewTargetInfo
import fleet.mercury.protocol.compose.preview.CombinedPreviewState
import fleet.util.UID

/**
 * Compose-specific preview render session
 */
data class ComposePreviewRenderSession(override val eid: EID) : Entity {
  /**
   * An unique entity ID for this session
   */
  val uid: UID by UIDAttr

  /**
   * The shared project root entity, if any
   */
  val sharedProjectRootEntity: SharedProjectRootEntity? by SharedProjectRootEntityAttr

  /**
   * A target for with preview is requested
   */
  val targetInfo: ComposePreviewTargetInfo by TargetInfoAttr

  /**
   * Combined state of the preview
   */
  val state: CombinedPreviewState by StateAttr

  /**
   * The companion is the entity type itself, and passing the constructor lets the database build a
   * session from an EID.
   */
  companion object : DurableEntityType<ComposePreviewRenderSession>(
      ComposePreviewRenderSession::class,
      ::ComposePreviewRenderSession
  ) {
    /**
     * The stored attribute name "sessionUID" differs from the property name uid.
     */
    val UIDAttr = requiredValue("sessionUID", UID.serializer())
    val SharedProjectRootEntityAttr = optionalRef<SharedProjectRootEntity>("sharedProjectRootEntity")
    /**
     * The lowercase getters return the same attribute objects under fixed JVM getter names, and
     * UIDAttr has no such alias.
     */
    @get:JvmName("sharedProjectRootEntityAttr") val sharedProjectRootEntityAttr get() = SharedProjectRootEntityAttr
    val TargetInfoAttr = requiredValue("targetInfo", ComposePreviewTargetInfo.serializer())
    @get:JvmName("targetInfoAttr") val targetInfoAttr get() = TargetInfoAttr
    val StateAttr = requiredValue("state", CombinedPreviewState.serializer())
    @get:JvmName("stateAttr") val stateAttr get() = StateAttr
  }
}
