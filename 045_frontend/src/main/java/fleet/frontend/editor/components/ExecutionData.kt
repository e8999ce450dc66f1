package fleet.frontend.editor.components

/**
 * What a run gutter entry starts: the title of its code vision entry, and the title and type of its
 * execution descriptor; run gutter presentation producers choose their look from it.
 */
data class ExecutionData(
  val codeVisionTitle: String,
  val title: String,
  val type: String,
)
