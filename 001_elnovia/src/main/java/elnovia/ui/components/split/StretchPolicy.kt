package elnovia.ui.components.split

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.isSpecified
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
        /** The least share of the second part; the same as [minRatio] (the first part's) unless given. */
        val minSecondRatio: Float = minRatio,
    ) : StretchPolicy {
        /**
         * The policy whose first part never gets less than [minFirstPaneRelativeSize] of the length and whose second
         * part never gets less than [minSecondPaneRelativeSize]; it starts at [initialRatio] kept within both. The
         * unused vararg keeps this form apart from the primary constructor.
         */
        constructor(
            vararg noClash: Unit,
            minFirstPaneRelativeSize: Float,
            minSecondPaneRelativeSize: Float,
            initialRatio: Float = 0.5f,
            snap: Snap = Snap.Disabled,
            animation: SplitAnimation? = null,
        ) : this(
            initialRatio.coerceIn(minFirstPaneRelativeSize, maxOf(minFirstPaneRelativeSize, 1f - minSecondPaneRelativeSize)),
            minFirstPaneRelativeSize, snap, animation, minSecondPaneRelativeSize,
        )

        /**
         * The policy whose second part never gets less than [minSecond] of the length, starting even; the unused
         * vararg keeps this form apart from the others.
         */
        constructor(vararg noClash: Unit, minSecond: Float) : this(minSecondRatio = minSecond)

        /** The least share of [part]. */
        fun minRatioOf(part: SplitPart): Float = when (part) {
            SplitPart.FIRST -> minRatio
            SplitPart.SECOND -> minSecondRatio
        }
    }

    /**
     * Keeps the size of [preservePart] while resizing.
     */
    data class PartPreserve(
        val preservePart: SplitPart,
        val initialPartLength: Dp,
        val minPartLength: Dp,
        val snap: Snap = Snap.Active(0.5f),
        override val animation: SplitAnimation? = null,
        /** The greatest length of [preservePart]; unspecified leaves it unbounded. */
        val maxPartLength: Dp = Dp.Unspecified,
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

        /**
         * The policy that keeps [part] between [sizeMin] and [sizeMax] (unbounded when unspecified), starting at
         * [initialSize]; with both bounds equal the part keeps one length. The unused vararg keeps this form apart
         * from the others.
         */
        constructor(
            vararg noClash: Unit,
            part: SplitPart,
            sizeMin: Dp,
            sizeMax: Dp = Dp.Unspecified,
            initialSize: Dp = sizeMin,
            snap: Snap = Snap.Active(0.5f),
            animation: SplitAnimation? = null,
        ) : this(part, initialSize, sizeMin, snap, animation, sizeMax)

        /** [length] kept at most [maxPartLength], when that is given. */
        fun coerceAtMostMax(length: Dp): Dp = if (maxPartLength.isSpecified) length.coerceAtMost(maxPartLength) else length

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
            /**
             * Snapping that closes a part dragged below [compactThreshold] of its least length (the name some callers
             * give [ratio]); the unused vararg keeps this form apart from the primary constructor.
             */
            constructor(
                vararg noClash: Unit,
                compactThreshold: Float,
                disabled: EnumSet<SplitPart> = EnumSet.noneOf<SplitPart>(),
            ) : this(compactThreshold, disabled)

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
