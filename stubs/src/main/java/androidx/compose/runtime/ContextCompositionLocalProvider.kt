// Stand-in for the context-receiver form of CompositionLocalProvider that the IDE maker's Compose fork adds to the runtime.
package androidx.compose.runtime

import elnovia.ElnoviaContext

/** Runs [content] in this context with [values] provided to everything it composes. */
@Composable
fun ElnoviaContext.CompositionLocalProvider(vararg values: ProvidedValue<*>, content: @Composable ElnoviaContext.() -> Unit) {
  val context = this
  CompositionLocalProvider(*values) { context.content() }
}
