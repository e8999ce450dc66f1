// Stand-in for the AI platform's task stream items.
package ai.grazie.model.task.data

sealed class TaskStreamData

data class TaskStreamText(val content: String) : TaskStreamData()

data class TaskStreamFunctionCall(val name: String?, val content: String) : TaskStreamData()

data class TaskStreamExecutionMetadata(val raw: String?) : TaskStreamData()

data class TaskStreamQuotaMetaData(val spent: String?) : TaskStreamData()
