/*
 * Turns each interface call into one call of a three-argument handler. The handler gets the method
 * name, the arguments packed into an array in declaration order, and the caller's continuation.
 * Through suspendCoroutineUninterceptedOrReturn, the handler can return a value at once or return
 * the suspension marker and resume the continuation later. The eventual value is then cast to the
 * declared return type.
 */
package fleet.go.protocol

import fleet.api.FileAddress
import fleet.api.HostId
import fleet.api.ProjectRootId
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn
import kotlin.jvm.functions.Function3

// Client-side proxy that forwards every FleetGoApi call to the invocation handler.
class FleetGoApiClientStub(val invocationHandler: Function3<String, Array<Any?>, Continuation<Any?>, Any?>) : FleetGoApi {
  /**
   * The nullable cast lets a null result through, but a value of another type fails with
   * ClassCastException.
   */
  override suspend fun findGoSdkRoot(hostId: HostId): FileAddress? = suspendCoroutineUninterceptedOrReturn { cont -> invocationHandler.invoke("findGoSdkRoot", arrayOf(hostId), cont) } as FileAddress?

  override suspend fun findGoPath(hostId: HostId): String? =
      suspendCoroutineUninterceptedOrReturn { cont -> invocationHandler.invoke("findGoPath", arrayOf(hostId), cont) } as String?

  override suspend fun findDlvPath(hostId: HostId): FileAddress? = suspendCoroutineUninterceptedOrReturn { cont -> invocationHandler.invoke("findDlvPath", arrayOf(hostId), cont) } as FileAddress?

  override suspend fun findGoImportsPath(goRoot: FileAddress, projectRootId: ProjectRootId): FileAddress? = suspendCoroutineUninterceptedOrReturn { cont -> invocationHandler.invoke("findGoImportsPath", arrayOf(goRoot, projectRootId), cont) } as FileAddress?

  override suspend fun getGoMeta(goRoot: FileAddress): String = suspendCoroutineUninterceptedOrReturn { cont -> invocationHandler.invoke("getGoMeta", arrayOf(goRoot), cont) } as String
}
