// Stand-in for the AI platform's commit message task.
package ai.grazie.model.task.library.v2.vcs.fleet

import ai.grazie.model.task.exec.TaskCall
import ai.grazie.model.task.exec.TaskParameters
import ai.grazie.model.task.id.TaskID

object VcsGenerateCommitMessageV2Task {
  val name: TaskID = TaskID("vcs-generate-commit-message")

  fun default(diff: String, existingMessage: String?): TaskCall =
    TaskCall(name, TaskParameters.of("diff" to diff, "message" to existingMessage.orEmpty()))
}
