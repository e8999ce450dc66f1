/*
 * A client-side FleetJdkFinderApi that forwards each call to an invocation handler, passing the
 * method name and an argument array.
 */
package fleet.java.protocol

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn

class FleetJdkFinderApiClientStub(
  @PublishedApi
  internal val invocationHandler: (methodFqn: String, args: Array<Any?>, Continuation<Any?>) -> Any?,
) : fleet.java.protocol.FleetJdkFinderApi {
  /**
   * suspendCoroutineUninterceptedOrReturn lets the handler either return the result directly or
   * return COROUTINE_SUSPENDED and resume the continuation later. The untyped result is then cast
   * to the declared list type.
   */
  override suspend fun detectJdkPaths(fileAddress: fleet.api.FileAddress): kotlin.collections.List<fleet.toolchain.protocol.ToolchainDescription> =
  @Suppress("UNCHECKED_CAST") (suspendCoroutineUninterceptedOrReturn { c -> invocationHandler("detectJdkPaths", arrayOf(fileAddress), c) } as kotlin.collections.List<fleet.toolchain.protocol.ToolchainDescription> )
  override suspend fun javaHomesToRuntimes(javaHomes: kotlin.collections.List<fleet.java.protocol.JavaHomeAndName>): kotlin.collections.List<fleet.toolchain.protocol.ToolchainDescription> =
  @Suppress("UNCHECKED_CAST") (suspendCoroutineUninterceptedOrReturn { c -> invocationHandler("javaHomesToRuntimes", arrayOf(javaHomes), c) } as kotlin.collections.List<fleet.toolchain.protocol.ToolchainDescription> )
}
