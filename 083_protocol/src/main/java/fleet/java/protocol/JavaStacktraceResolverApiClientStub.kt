package fleet.java.protocol

import fleet.protocol.run.StacktraceResolveLocation

// Forwards each call to the invocation handler by method name with its arguments.
class JavaStacktraceResolverApiClientStub(val invocationHandler: suspend (String, Array<Any?>) -> Any?) : JavaStacktraceResolverApi {
  /**
   * The handler returns Any?, so the result is cast unchecked; a wrongly typed reply fails only
   * when read.
   */
  @Suppress("UNCHECKED_CAST")
  override suspend fun resolveLocation(context: List<String>, targetLine: String): List<StacktraceResolveLocation> =
    invocationHandler("resolveLocation", arrayOf(context, targetLine)) as List<StacktraceResolveLocation>
}
