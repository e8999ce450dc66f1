/*
 * Stores a terminal preprocessor as a rhizomedb entity with an optional ordering number; the
 * companion declares both attributes and serves as the entity's type.
 */
package fleet.frontend.run.api.terminal

import com.jetbrains.rhizomedb.Attributes
import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import kotlinx.serialization.builtins.serializer

data class RunTerminalPreprocessorEntity(override val eid: EID) : Entity {
  val order: Int? by OrderAttr
  val preprocessor: RunTerminalPreprocessor by PreprocessorAttr

  companion object : EntityType<RunTerminalPreprocessorEntity>(RunTerminalPreprocessorEntity::class, ::RunTerminalPreprocessorEntity) {
    /**
     * Serialized as Int; an entity without it reads order as null.
     */
    val OrderAttr: Attributes<RunTerminalPreprocessorEntity>.Optional<Int> =
      optionalValue("order", Int.serializer())

    /**
     * Transient rather than serialized like order, but every entity must carry one.
     */
    val PreprocessorAttr: Attributes<RunTerminalPreprocessorEntity>.Required<RunTerminalPreprocessor> =
      requiredTransient("preprocessor")
    @get:JvmName("preprocessorAttr") val preprocessorAttr get() = PreprocessorAttr
  }
}
