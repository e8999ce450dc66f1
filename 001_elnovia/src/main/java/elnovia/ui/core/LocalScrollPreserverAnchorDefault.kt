/*
 * A zero-argument function that always yields a null ScrollAnchor reference.
 */
package elnovia.ui.core

import fleet.util.AtomicRef

internal object LocalScrollPreserverAnchorDefault : Function0<AtomicRef<ScrollAnchor>?> {
    override fun invoke(): AtomicRef<ScrollAnchor>? = null
}
