// Stand-in for the AI platform's default task tag.
package ai.grazie.model.task.library.v2

object Default {
  const val tag: String = "default"
}
