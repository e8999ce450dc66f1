package fleet.frontend.ui.db

import com.jetbrains.rhizomedb.DB
import com.jetbrains.rhizomedb.asOf

import fleet.util.AtomicRef

import elnovia.LambdaInterceptor

internal class ReadTrackingLambdaInterceptor(
  private val readTrackingIndex: ReadTrackingIndex,
  private val lastRenderedDb: AtomicRef<DB>,
) : LambdaInterceptor {
  /**
   * Saves and restores the current lambda so nested lambdas record reads into their own entry. The
   * restore also runs if block throws.
   */
  override fun <T> execute(id: Int, invalidate: (Any?) -> Unit, block: () -> T): T {
    val lambdaInfo = ReadTrackingIndex.LambdaInfo(id, invalidate)
    val prev = readTrackingIndex.current
    readTrackingIndex.current = lambdaInfo
    val v = try {
      block()
    } finally {
      readTrackingIndex.updateIndex(lambdaInfo)
      readTrackingIndex.current = prev
    }
    return v
  }

  /**
   * The destroy callback runs against the last rendered db before the lambda's read tracking is
   * forgotten.
   */
  override fun destroy(id: Int, f: () -> Unit) {
    asOf(lastRenderedDb.get()) { f() }
    readTrackingIndex.forget(id)
  }
}
