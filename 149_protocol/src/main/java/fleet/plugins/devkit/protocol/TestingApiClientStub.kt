/*
 * Implements TestingApi by passing each method's name and arguments to the handler and casting the
 * reply to Unit.
 */
package fleet.plugins.devkit.protocol

class TestingApiClientStub(
  val invocationHandler: suspend (methodName: String, args: Array<out Any?>) -> Any?
) : TestingApi {
  override suspend fun throwIntellijOOMAuto(): kotlin.Unit {
    // Calls without parameters still send an empty array.
    return invocationHandler("throwIntellijOOMAuto", arrayOf<Any?>()) as kotlin.Unit
  }

  override suspend fun throwIntellijOOMManual(hostId: kotlin.String): kotlin.Unit {
    return invocationHandler("throwIntellijOOMManual", arrayOf<Any?>(hostId)) as kotlin.Unit
  }

  override suspend fun throwException(): kotlin.Unit {
    return invocationHandler("throwException", arrayOf<Any?>()) as kotlin.Unit
  }
}
