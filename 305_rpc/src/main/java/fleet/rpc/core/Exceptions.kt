package fleet.rpc.core

/** Any failure of a remote call. */
open class RpcException(message: String? = null, cause: Throwable? = null) : RuntimeException(message, cause) {
  /** This failure as it crosses the wire. */
  val failure: FailureInfo
    get() = FailureInfo.of(this)
}

/** The other side found that what the call assumed (a document version, a state) no longer holds; the call may be retried. */
class AssumptionsViolatedException(message: String? = null, cause: Throwable? = null) : RpcException(message, cause)

/** Runs [block] again while it fails with [AssumptionsViolatedException]; null once [times] tries are spent. */
suspend fun <T> retry(times: Int = 5, block: suspend kotlinx.coroutines.CoroutineScope.() -> T): T? {
  repeat(times) {
    try {
      return kotlinx.coroutines.coroutineScope(block)
    }
    catch (e: AssumptionsViolatedException) {
      // try again
    }
  }
  return null
}
