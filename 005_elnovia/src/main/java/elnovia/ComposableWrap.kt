package elnovia

import androidx.compose.runtime.Composable

/**
 * Runs this composable body through wrapper in the given context: wrapper gets the body and decides
 * how it runs within the composition.
 */
context(context: ElnoviaContext)
@Composable
@JvmName("wrapComposable")
fun <T> (@Composable (ElnoviaContext) -> T).wrap(wrapper: @Composable ElnoviaContext.(body: @Composable (ElnoviaContext) -> T) -> T): T =
  context.wrapper(this)
