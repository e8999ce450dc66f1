/*
 * Client side of the project API. Each method packs its arguments, in declaration order, into an
 * array and forwards them under its own name to the invocation handler together with the caller's
 * continuation. Those names and positions must match the descriptor's call dispatch. The handler
 * either returns the result directly or returns COROUTINE_SUSPENDED and resumes the continuation
 * later.
 */
package fleet.plugins.dotnet.common.api

import fleet.api.FileAddress
import fleet.plugins.dotnet.common.entities.TargetFramework
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn
import kotlinx.coroutines.flow.Flow

class DotnetProjectApiClientStub(val invocationHandler: Function3<String, Array<Any?>, Continuation<Any?>, Any?>) : DotnetProjectApi {
  override suspend fun calculateOutputPath(projectPath: FileAddress, targetFramework: String?): FileAddress? = suspendCoroutineUninterceptedOrReturn {
    // A null targetFramework is still sent as an array slot, so the argument count stays two.
    invocationHandler("calculateOutputPath", arrayOf(projectPath, targetFramework), it as Continuation<Any?>)
  }

  override suspend fun subscribeProjectProperties(descriptor: FleetDotnetProjectDescriptor): Flow<DotnetProjectProperties> = suspendCoroutineUninterceptedOrReturn {
    // The flow itself comes back through the handler; the stub builds no flow of its own.
    invocationHandler("subscribeProjectProperties", arrayOf(descriptor), it as Continuation<Any?>)
  }

  override suspend fun calculateProjectProperties(descriptor: FleetDotnetProjectDescriptor): DotnetProjectProperties = suspendCoroutineUninterceptedOrReturn {
    invocationHandler("calculateProjectProperties", arrayOf(descriptor), it as Continuation<Any?>)
  }

  override suspend fun changeTargetFramework(descriptor: FleetDotnetProjectDescriptor, framework: TargetFramework): Unit {
    return suspendCoroutineUninterceptedOrReturn {
      invocationHandler("changeTargetFramework", arrayOf(descriptor, framework), it as Continuation<Any?>)
    }
  }
}
