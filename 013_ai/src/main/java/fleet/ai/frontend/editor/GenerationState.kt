package fleet.ai.frontend.editor

import kotlinx.serialization.Serializable

/** Where a code generation in the editor stands. */
@Serializable
enum class GenerationState {
  GENERATING,
  DONE,
  STOPPED,
  ERROR,
}
