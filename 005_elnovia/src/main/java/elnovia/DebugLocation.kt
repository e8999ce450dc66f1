package elnovia

import androidx.compose.runtime.staticCompositionLocalOf

/** Where a wrapped piece of content was written; the class of [elnovia.ui.core]. */
typealias DebugLocation = elnovia.ui.core.DebugLocation

val ClosureContext.Companion.empty: ClosureContext get() = ClosureContext

/**
 * Wraps each lambda of a subtree; interceptors combine outer first. Each run of a lambda goes
 * through execute with the lambda's id and a function that makes the lambda run again; its
 * disposal goes through destroy.
 */
interface LambdaInterceptor {
  fun wrap(content: ElnoviaContext.() -> Unit, debugLocation: DebugLocation): ElnoviaContext.() -> Unit = content

  fun <T> execute(id: Int, invalidate: (value: Any?) -> Unit, invoke: () -> T): T = invoke()

  fun destroy(id: Int, dispose: () -> Unit): Unit = dispose()

  operator fun plus(other: LambdaInterceptor): LambdaInterceptor {
    val outer = this
    return object : LambdaInterceptor {
      override fun wrap(content: ElnoviaContext.() -> Unit, debugLocation: DebugLocation): ElnoviaContext.() -> Unit =
        outer.wrap(other.wrap(content, debugLocation), debugLocation)

      override fun <T> execute(id: Int, invalidate: (value: Any?) -> Unit, invoke: () -> T): T =
        outer.execute(id, invalidate) { other.execute(id, invalidate, invoke) }

      override fun destroy(id: Int, dispose: () -> Unit) {
        outer.destroy(id) { other.destroy(id, dispose) }
      }
    }
  }

  companion object {
    val None: LambdaInterceptor = object : LambdaInterceptor {
      override fun wrap(content: ElnoviaContext.() -> Unit, debugLocation: DebugLocation) = content

      override fun plus(other: LambdaInterceptor): LambdaInterceptor = other
    }

    val compositionLocal = staticCompositionLocalOf { None }
  }
}
