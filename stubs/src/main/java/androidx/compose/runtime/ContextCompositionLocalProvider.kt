// Stand-in for the context-receiver form of CompositionLocalProvider that the IDE maker's Compose fork adds to the runtime.
package androidx.compose.runtime

import elnovia.ElnoviaContext

/** Runs [content] in this context with [values] provided to everything it composes. */
@Composable
fun ElnoviaContext.CompositionLocalProvider(vararg values: ProvidedValue<*>, content: @Composable ElnoviaContext.() -> Unit) {
  val context = this
  provideLocals(values) { context.content() }
}

/** The runtime's CompositionLocalProvider: with no context receiver here, the call cannot resolve to the form above. */
@Composable
private fun provideLocals(values: Array<out ProvidedValue<*>>, content: @Composable () -> Unit) =
  CompositionLocalProvider(*values, content = content)
