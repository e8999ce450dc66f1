@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package elnovia

import androidx.compose.runtime.Composable

/*
 * lambda of a body that calls composables (states, effects, subscriptions, onDestroy): the body
 * runs in the composition as a group of its own, so it runs again when a state it read changes and
 * what it set up leaves with it. A plain lambda literal goes to the forms in Scopes.kt; a body of
 * composable type (a composable closure, or a literal written `@Composable { ... }`) comes here.
 */

@Composable
@kotlin.internal.LowPriorityInOverloadResolution
@JvmName("lambdaComposable")
fun ElnoviaContext._lambda(body: @Composable ElnoviaContext.() -> Unit) {
  val context = LambdaContext(
    this,
    androidx.compose.runtime.remember { Storage(ID.NULL) },
    androidx.compose.runtime.remember { Storage<Any?>() },
  )
  body(context)
}

@Composable
@kotlin.internal.LowPriorityInOverloadResolution
@JvmName("publicLambdaComposable")
fun ElnoviaContext.lambda(body: @Composable ElnoviaContext.() -> Unit) {
  _lambda(body)
}

@Composable
@kotlin.internal.LowPriorityInOverloadResolution
@JvmName("publicLambdaComposableActive")
fun ElnoviaContext.lambda(active: Boolean, body: @Composable ElnoviaContext.() -> Unit) {
  _lambda(body)
}
