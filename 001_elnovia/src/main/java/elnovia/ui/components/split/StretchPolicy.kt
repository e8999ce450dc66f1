package elnovia.ui.components.split

import androidx.compose.ui.unit.Dp
import fleet.util.EnumSet

sealed interface StretchPolicy {
    /**
     * With the defaults the split starts even, has no lower bound and never snaps.
     */
    data class Ratio(
        val initialRatio: Float = 0.5f,
        val minRatio: Float = 0.0f,
        val snap: Snap = Snap.Disabled,
        override val animation: SplitAnimation? = null,
    ) : StretchPolicy

    /**
     * Keeps the size of [preservePart] while resizing.
     */
    data class PartPreserve(
        val preservePart: SplitPart,
        val initialPartLength: Dp,
        val minPartLength: Dp,
        val snap: Snap = Snap.Active(0.5f),
        override val animation: SplitAnimation? = null,
    ) : StretchPolicy {
        /**
         * The policy that keeps [preservePart] at [initialPreservedSize] at first and never below [minSizeDp]; the unused
         * vararg keeps this form apart from the primary constructor.
         */
        constructor(
            preservePart: SplitPart,
            vararg noClash: Unit,
            initialPreservedSize: Dp,
            minSizeDp: Dp,
            snap: Snap = Snap.Active(0.5f),
            animation: SplitAnimation? = null,
        ) : this(preservePart, initialPreservedSize, minSizeDp, snap, animation)

        // The part lengths are not part of equality.
        override fun equals(other: Any?): Boolean =
            this === other || other is PartPreserve
                && preservePart == other.preservePart
                && snap == other.snap
                && animation == other.animation

        /**
         * Hashes exactly the fields equals compares, leaving out both Dp lengths, so two policies
         * that differ only in lengths stay equal and hash alike.
         */
        override fun hashCode(): Int {
            var result = preservePart.hashCode()
            result = 31 * result + snap.hashCode()
            result = 31 * result + (animation?.hashCode() ?: 0)
            return result
        }
    }

    val animation: SplitAnimation?

    sealed class Snap {

        abstract fun isAllowed(part: SplitPart): Boolean

        // Snapping is on for every part except those in disabled; by default none are disabled, so
        // snapping applies to both parts.
        data class Active(
            val ratio: Float,
            val disabled: EnumSet<SplitPart> = EnumSet.noneOf<SplitPart>(),
        ) : Snap() {
            override fun isAllowed(part: SplitPart): Boolean =
                part !in disabled
        }

        // Refuses snapping for every part, so isActive is false and isAllowed never returns true.
        object Disabled : Snap() {
            override fun isAllowed(part: SplitPart): Boolean = false
        }

        val isActive: Boolean get() = this is Active
    }
}
