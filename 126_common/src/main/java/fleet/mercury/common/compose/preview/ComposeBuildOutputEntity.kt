package fleet.mercury.common.compose.preview

import com.jetbrains.rhizomedb.Attributes
import com.jetbrains.rhizomedb.EID
import fleet.common.run.api.output.EntityWithOutput
import fleet.kernel.DurableEntityType
import kotlinx.serialization.builtins.serializer

internal data class ComposeBuildOutputEntity(override val eid: EID) : EntityWithOutput {

  /**
   * Read through isReadyForListeningAttr, which is required, so every entity of this type must
   * carry a value for it.
   */
  val isReadyForListening: Boolean by isReadyForListeningAttr

  companion object : DurableEntityType<ComposeBuildOutputEntity>(
    ComposeBuildOutputEntity::class, ::ComposeBuildOutputEntity
  ) {

    /**
     * The string key names the stored attribute, so changing it stops existing durable entities
     * from being read.
     */
    val isReadyForListeningAttr: Required<Boolean> = requiredValue("isReadyForListening", Boolean.serializer())
  }
}
