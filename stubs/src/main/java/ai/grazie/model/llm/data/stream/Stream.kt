// Stand-in for the AI platform's chat stream items.
package ai.grazie.model.llm.data.stream

sealed class LLMStreamData

data class LLMStreamText(val content: String) : LLMStreamData()

data class LLMStreamFunctionCall(val name: String?, val content: String) : LLMStreamData()

data class LLMStreamFinishMetaData(val reason: String?) : LLMStreamData()

data class LLMStreamQuotaMetaData(val spent: String?) : LLMStreamData()

data class LLMStreamTokensData(val count: Int) : LLMStreamData()

data class LLMStreamUnknownMetaData(val raw: String?) : LLMStreamData()
