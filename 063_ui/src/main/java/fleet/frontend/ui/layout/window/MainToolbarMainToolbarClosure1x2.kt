/*
 * Renders the main toolbar layout for the captured window header, with the call placed between a
 * Runtime.enterScope with a fixed id and its exitScope.
 */
package fleet.frontend.ui.layout.window

import androidx.compose.runtime.Composable
import fleet.frontend.layout.WindowHeaderEntity
import elnovia.ElnoviaContext
import elnovia.impl.Runtime

internal class MainToolbarMainToolbarClosure1x2(private val header: WindowHeaderEntity) : @Composable (ElnoviaContext) -> Unit {
  @Composable
  override fun invoke(withModifier: ElnoviaContext) {
    Runtime.enterScope(withModifier, 1192)
    withModifier.mainToolbarLayout(header)
    // Closes the scope opened above, so the enter is matched by exactly one exit.
    Runtime.exitScope(withModifier)
  }
}
