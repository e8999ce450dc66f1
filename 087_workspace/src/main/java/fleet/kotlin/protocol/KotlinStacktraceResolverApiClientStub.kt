package fleet.kotlin.protocol

import fleet.protocol.run.StacktraceResolveLocation

/** The client side of [KotlinStacktraceResolverApi]: each call goes to the handler by method name and arguments. */
class KotlinStacktraceResolverApiClientStub(val invocationHandler: suspend (String, Array<Any?>) -> Any?) : KotlinStacktraceResolverApi {
  @Suppress("UNCHECKED_CAST")
  override suspend fun resolveLocation(context: List<String>, targetLine: String): List<StacktraceResolveLocation> =
    invocationHandler("resolveLocation", arrayOf(context, targetLine)) as List<StacktraceResolveLocation>
}
