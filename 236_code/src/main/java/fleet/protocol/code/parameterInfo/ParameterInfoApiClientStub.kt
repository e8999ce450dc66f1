/*
 * Client-side proxy: each call passes its method name and argument array to invocationHandler and
 * casts the untyped reply back to the result list.
 */
package fleet.protocol.code.parameterInfo

import fleet.api.SourcePosition

class ParameterInfoApiClientStub(val invocationHandler: suspend (String, Array<Any?>) -> Any?) : ParameterInfoApi {
  /**
   * Generic erasure means the cast only checks for a List, so elements of another type fail later,
   * when they are read.
   */
  @Suppress("UNCHECKED_CAST")
  override suspend fun getParameterInfo(position: SourcePosition): List<ParameterInfoResult> {
    return invocationHandler("getParameterInfo", arrayOf<Any?>(position)) as kotlin.collections.List<fleet.protocol.code.parameterInfo.ParameterInfoResult>
  }

  @Suppress("UNCHECKED_CAST")
  override suspend fun getUpdatedParameterInfo(position: SourcePosition, previousPosition: SourcePosition): List<ParameterInfoResult> {
    return invocationHandler("getUpdatedParameterInfo", arrayOf<Any?>(position, previousPosition)) as kotlin.collections.List<fleet.protocol.code.parameterInfo.ParameterInfoResult>
  }
}
