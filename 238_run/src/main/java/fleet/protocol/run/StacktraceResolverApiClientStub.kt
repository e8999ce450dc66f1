package fleet.protocol.run

/** Client side of [StacktraceResolverApi]: each call goes to [invocationHandler] by method name, arguments in declaration order. */
public class StacktraceResolverApiClientStub(
  public val invocationHandler: suspend (methodName: String, args: Array<Any?>) -> Any?
) : StacktraceResolverApi {
  @Suppress("UNCHECKED_CAST")
  override suspend fun resolveLocation(context: List<String>, targetLine: String): List<StacktraceResolveLocation> =
    invocationHandler("resolveLocation", arrayOf(context, targetLine)) as List<StacktraceResolveLocation>
}
