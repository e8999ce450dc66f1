/*
 * Declares the receiver scope for row content, with a modifier that attaches an integer priority.
 */
package fleet.compose.theme.layout

import androidx.compose.ui.Modifier
import elnovia.ElnoviaContext

/**
 * Receiver scope for [PriorityRow].
 */
public interface PriorityRowScope : ElnoviaContext {

    public fun Modifier.layoutPriority(priority: Int): Modifier
}
