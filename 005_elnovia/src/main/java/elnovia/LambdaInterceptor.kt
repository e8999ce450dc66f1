/*
 * Combines the caller's current interceptor with a new one and exposes the result to body through
 * the composition local.
 */
package elnovia

import androidx.compose.runtime.Composable
import elnovia.ui.core.ProvideValue

@Composable
fun <T> ElnoviaContext.withLambdaInterceptor(
  lambdaInterceptor: LambdaInterceptor,
  body: (ElnoviaContext) -> T
): T {
  // composition local
  val currentInterceptor = getCurrent(LambdaInterceptor.compositionLocal)
  // Remembered without keys, so later interceptor changes don't recompute it.
  val composition = remember {
    currentInterceptor + lambdaInterceptor
  }

  // composition local provider
  return ProvideValue(
      LambdaInterceptor.compositionLocal provides composition
  ) { body(this) }
}
