package elnovia

import androidx.compose.runtime.staticCompositionLocalOf

/** Where a wrapped piece of content was written; the class of [elnovia.ui.core]. */
typealias DebugLocation = elnovia.ui.core.DebugLocation

val ClosureContext.Companion.empty: ClosureContext get() = ClosureContext

/** Wraps each lambda of a subtree; interceptors combine outer first. */
interface LambdaInterceptor {
  fun wrap(content: ElnoviaContext.() -> Unit, debugLocation: DebugLocation): ElnoviaContext.() -> Unit

  operator fun plus(other: LambdaInterceptor): LambdaInterceptor {
    val outer = this
    return object : LambdaInterceptor {
      override fun wrap(content: ElnoviaContext.() -> Unit, debugLocation: DebugLocation): ElnoviaContext.() -> Unit =
        outer.wrap(other.wrap(content, debugLocation), debugLocation)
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
