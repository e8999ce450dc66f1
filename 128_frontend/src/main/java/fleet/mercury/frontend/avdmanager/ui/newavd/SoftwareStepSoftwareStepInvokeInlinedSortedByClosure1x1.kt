/*
 * A comparator that casts both arguments to a category, so any other element type throws
 * ClassCastException.
 */
package fleet.mercury.frontend.avdmanager.ui.newavd

import fleet.mercury.protocol.avdmanager.AvdSystemImage

// Orders system image categories by ascending priority.
class SoftwareStepSoftwareStepInvokeInlinedSortedByClosure1x1<T> : Comparator<T> {
	override fun compare(a: T, b: T): Int {
		return compareValues((a as AvdSystemImage.Category).priority, (b as AvdSystemImage.Category).priority)
	}
}
