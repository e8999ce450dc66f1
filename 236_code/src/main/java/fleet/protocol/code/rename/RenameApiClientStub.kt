/*
 * Implements RenameApi by passing each call's method name and arguments to invocationHandler and
 * casting its result.
 */
package fleet.protocol.code.rename

class RenameApiClientStub(
    val invocationHandler: suspend (methodName: String, args: Array<Any?>) -> Any?,
) : RenameApi {
  override suspend fun createRenameSession(): RenameSession {
    val methodName = "createRenameSession"
    val args = arrayOf<Any?>()
    return invocationHandler(methodName, args) as RenameSession
  }
}
