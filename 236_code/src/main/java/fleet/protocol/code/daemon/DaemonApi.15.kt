package fleet.protocol.code.daemon

import fleet.api.codeinsight.CodeInsightApi
import fleet.rpc.Rpc
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement

@Rpc
interface DaemonApi : CodeInsightApi {
  @Serializable
  sealed class CodeVisionElementData {
    // Generic element identified by its kind, with its payload kept as raw JSON
    @Serializable
    data class WhateverCodeVisionElementData(val kind: String, val data: JsonElement) : CodeVisionElementData()
  }

  @Serializable
  data class ExecutionDescriptor(val title: String, val type: String)

  @Serializable
  data class RemovedHighlight(val id: Long, val removedId: Long)

}
