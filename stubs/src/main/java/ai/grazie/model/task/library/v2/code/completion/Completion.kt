// Stand-in for the AI platform's v2 code completion tasks and their parameter names.
package ai.grazie.model.task.library.v2.code.completion

import ai.grazie.model.task.id.TaskID

/** Names of the parameters that every completion task reads. */
open class CompletionSchema {
  val prefix: String = "prefix"
  val suffix: String = "suffix"
  val filepath: String = "filepath"
  val context: String = "context"
  val language: String = "language"
}

object CodeOneLineAllCompleteTask {
  val name: TaskID = TaskID("code-complete-one-line-all")
  object Schema : CompletionSchema()
}

object CodeOneLineKotlinCompleteTask {
  val name: TaskID = TaskID("code-complete-one-line-kotlin")
  object Schema : CompletionSchema()
}

object CodeOneLineHclCompleteTask {
  val name: TaskID = TaskID("code-complete-one-line-hcl")
  object Schema : CompletionSchema()
}

object CodeOneLinePythonJetCompleteTask {
  val name: TaskID = TaskID("code-complete-one-line-python-jet")
  object Schema : CompletionSchema()
}

object CodeOneLinePythonLlmCompleteTask {
  val name: TaskID = TaskID("code-complete-one-line-python-llm")
  object Schema : CompletionSchema()
}

object CodeMultiLineAllCompleteTask {
  val name: TaskID = TaskID("code-complete-multi-line-all")
  object Schema : CompletionSchema()
}

object CodeMultiLineJetAllCompleteTask {
  val name: TaskID = TaskID("code-complete-multi-line-jet-all")
  object Schema : CompletionSchema()
}

object CodeMultiLineJetKotlinCompleteTask {
  val name: TaskID = TaskID("code-complete-multi-line-jet-kotlin")
  object Schema : CompletionSchema()
}

object CodeMultiLineJetPythonCompleteTask {
  val name: TaskID = TaskID("code-complete-multi-line-jet-python")
  object Schema : CompletionSchema()
}
