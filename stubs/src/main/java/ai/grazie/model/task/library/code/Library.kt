// Stand-in for the AI platform's named code completion tasks.
package ai.grazie.model.task.library.code

import ai.grazie.model.task.id.TaskID

object CodeOneLineCompleteTask {
  val name: TaskID = TaskID("code-complete-one-line")
}

object CodeMultiLineCompleteTask {
  val name: TaskID = TaskID("code-complete-multi-line")
}
