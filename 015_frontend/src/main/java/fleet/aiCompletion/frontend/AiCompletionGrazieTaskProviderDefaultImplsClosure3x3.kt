/*
 * Turns a streamed text chunk into its content so chunks read as text.
 */
package fleet.aiCompletion.frontend

import ai.grazie.model.task.data.TaskStreamText

internal object AiCompletionGrazieTaskProviderDefaultImplsClosure3x3 : (TaskStreamText) -> CharSequence {
  override fun invoke(it: TaskStreamText): CharSequence = it.content
}
