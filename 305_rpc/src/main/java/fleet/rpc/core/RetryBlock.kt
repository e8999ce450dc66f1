package fleet.rpc.core

import kotlinx.coroutines.CoroutineScope

/** Runs [block] again while it fails with [AssumptionsViolatedException], up to five tries; the last failure is thrown. */
suspend fun <T> retry(block: suspend CoroutineScope.() -> T): T {
  var failure: AssumptionsViolatedException? = null
  repeat(5) {
    try {
      return kotlinx.coroutines.coroutineScope(block)
    }
    catch (e: AssumptionsViolatedException) {
      failure = e
    }
  }
  throw failure!!
}
