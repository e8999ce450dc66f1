// Stand-in for the AI platform's text agent task.
package ai.grazie.model.task.library.v2.text

import ai.grazie.model.task.exec.TaskCall
import ai.grazie.model.task.exec.TaskParameters
import ai.grazie.model.task.id.TaskID

object TextAIAgentTask {
  val name: TaskID = TaskID("text-ai-agent")

  fun default(message: String): TaskCall = TaskCall(name, TaskParameters.of("message" to message))
}
