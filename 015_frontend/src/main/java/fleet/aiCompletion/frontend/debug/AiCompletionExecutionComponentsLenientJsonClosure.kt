package fleet.aiCompletion.frontend.debug

import kotlinx.serialization.json.JsonBuilder

/**
 * Settings of the JSON reader of task parameters: lenient, so loosely formatted JSON (unquoted keys
 * or strings) still parses into a tree.
 */
internal object AiCompletionExecutionComponentsLenientJsonClosure : (JsonBuilder) -> Unit {
  override fun invoke(builder: JsonBuilder) {
    builder.isLenient = true
  }
}
