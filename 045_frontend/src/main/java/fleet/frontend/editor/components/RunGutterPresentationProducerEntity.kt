/*
 * Stores, as a transient entity attribute, a function from execution data to a run gutter
 * presentation, returning null when there is none.
 */
package fleet.frontend.editor.components

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType

internal data class RunGutterPresentationProducerEntity(override val eid: EID) : Entity {
  val producer: (ExecutionData) -> RunGutterPresentation? by producerAttr

  companion object : EntityType<RunGutterPresentationProducerEntity>(RunGutterPresentationProducerEntity::class, ::RunGutterPresentationProducerEntity) {
    /**
     * Transient because a function value has no serializer.
     */
    val producerAttr = requiredTransient<(ExecutionData) -> RunGutterPresentation?>("producer")
  }
}
