/*
 * Reports true only on a call site's first composition, then false on recompositions.
 */
package fleet.compose.theme.util

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

import fleet.util.AtomicRef

import elnovia.ElnoviaContext

@Composable
fun ElnoviaContext.firstRender(): Boolean = remember {
    AtomicRef(true)
}.getAndSet(false)
