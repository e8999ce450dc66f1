/*
 * Forwards the drop target's BoxScope unchanged to the captured builder, adapting it into a
 * function object.
 */
package fleet.frontend.ui.layout

import androidx.compose.foundation.layout.BoxScope

internal class PlaceholdersEmptyTabsDroppableClosure1x4(private val builder: BoxScope.() -> Unit) : (BoxScope) -> Unit {
    override fun invoke(dropTarget: BoxScope) {
        builder.invoke(dropTarget)
    }
}
