/*
 * A client-side stub that sends each documentation API call to a supplied invocation handler, and
 * delegates its entity behaviour to a detached service entity.
 */
package fleet.common.code.documentation

import fleet.common.topology.ServiceEntity
import fleet.common.topology.DetachedServiceEntity
import fleet.protocol.code.documentation.DocumentationApi
import fleet.api.SourcePosition
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn

@Suppress("EXPERIMENTAL_API_USAGE", "LocalVariableName", "UnsafeCallOnNullableType", "UNCHECKED_CAST")
class DocumentationServiceClientStub(invocationHandler: Function3<String, Array<Any?>, Continuation<Any?>, Any?>) : DocumentationService, ServiceEntity<DocumentationApi> by DetachedServiceEntity() { 

  val invocationHandler = invocationHandler

  override suspend fun getDocumentation(location: SourcePosition): String? {
    // The handler gets the method name, the argument array and the raw continuation, and may
    // either return the result directly or suspend and resume later.
    return suspendCoroutineUninterceptedOrReturn { cont ->
      invocationHandler("getDocumentation", arrayOf<Any?>(location), cont as Continuation<Any?>)
    }
  }


}
