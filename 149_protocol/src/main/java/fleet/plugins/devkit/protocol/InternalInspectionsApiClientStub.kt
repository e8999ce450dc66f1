/*
 * Forwards each call to the handler as a method name plus argument array.
 */
package fleet.plugins.devkit.protocol

class InternalInspectionsApiClientStub(
  val invocationHandler: suspend (methodName: String, args: Array<out Any?>) -> Any?
) : InternalInspectionsApi {
  override suspend fun changeInternalInspectionsDefault(enabled: kotlin.Boolean): kotlin.Unit {
    // Any result other than Unit fails this cast.
    return invocationHandler("changeInternalInspectionsDefault", arrayOf<Any?>(enabled)) as kotlin.Unit
  }
}
