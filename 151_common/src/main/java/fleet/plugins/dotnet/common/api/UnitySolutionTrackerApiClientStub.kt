package fleet.plugins.dotnet.common.api

/**
 * Client side of UnitySolutionTrackerApi: every call is forwarded by method name through the
 * handler.
 */
class UnitySolutionTrackerApiClientStub(
  /**
   * Invokes a remote function on the server.
   * First parameter is the method name.
   * Second parameter is array of function arguments.
   */
  val invocationHandler: suspend (String, Array<Any?>) -> Any?,
) : UnitySolutionTrackerApi {
  override suspend fun isUnityProject(): Boolean {
    // The cast assumes the handler returns a Boolean; any other result throws ClassCastException
    // here.
    return invocationHandler("isUnityProject", arrayOf()) as Boolean
  }
}
