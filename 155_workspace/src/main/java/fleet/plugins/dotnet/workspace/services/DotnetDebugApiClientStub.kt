/*
 * Client-side proxy for DotnetDebugApi: each method forwards its name and arguments to
 * invocationHandler and casts whatever comes back.
 */
package fleet.plugins.dotnet.workspace.services

import fleet.util.UID

class DotnetDebugApiClientStub(val invocationHandler: suspend (String, Array<Any?>) -> Any?): DotnetDebugApi {
  override suspend fun getWebSocketPortForWorker(debugSessionId: UID): Int {
    // This name string has to match the branches in the descriptor's call and getSignature; a
    // non-Int result makes the cast throw.
    return invocationHandler("getWebSocketPortForWorker", arrayOf(debugSessionId)) as Int
  }
  override suspend fun detachWorker(debugSessionId: UID) {
    invocationHandler("detachWorker", arrayOf(debugSessionId)) as Unit
  }
}
