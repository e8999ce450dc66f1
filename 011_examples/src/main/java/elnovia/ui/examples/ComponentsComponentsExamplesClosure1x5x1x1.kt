/*
 * Shows a box that starts at 400 by 200 dp and can be resized from its bottom and end edges, with
 * "Hello!" centred inside it. Scope 360 wraps the whole call, and scopes 358 and 359 wrap the
 * state creation and the text.
 */
package elnovia.ui.examples

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.Box
import androidx.compose.ui.Alignment
import androidx.compose.ui.unit.dp
import fleet.compose.theme.Edge
import fleet.compose.theme.components.UiText
import fleet.compose.theme.layout.ProposedSize
import fleet.compose.theme.layout.Resizable
import fleet.util.enumSetOf
import elnovia.ElnoviaContext
import elnovia.impl.Runtime
import elnovia.state

object ComponentsComponentsExamplesClosure1x5x1x1 : @Composable (ElnoviaContext) -> Unit {
	
	@Composable override fun invoke(withModifier: ElnoviaContext) {
		Runtime.enterScope(withModifier, 360)
		Runtime.enterScope(withModifier, 358)
		// The lambda gives the initial size, and the holder is passed to Resizable as sizeState.
		val cell = withModifier.state { ProposedSize(400.dp, 200.dp) }
		Runtime.exitScope(withModifier)
		withModifier.Resizable(
			sizeState = cell,
			resizableEdges = enumSetOf(Edge.Bottom, Edge.End)
		) {
			// Centre alignment keeps the text in the middle at whatever size the box has.
			Box(contentAlignment = Alignment.Center) {
				Runtime.enterScope(this, 359)
				UiText("Hello!")
				Runtime.exitScope(this)
			}
		}
		// Closes the outer scope 360.
		Runtime.exitScope(withModifier)
	}
}
