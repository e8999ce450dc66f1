package fleet.frontend.code.daemon.ui

import androidx.compose.runtime.Composable

import elnovia.ElnoviaContext

/** Runs [body] in this context, so a closure's invoke can hand its whole body to the composition. */
@Composable
internal inline fun ElnoviaContext.composable(body: @Composable ElnoviaContext.() -> Unit) {
  body()
}
