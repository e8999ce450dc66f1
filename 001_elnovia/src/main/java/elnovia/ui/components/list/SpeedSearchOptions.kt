package elnovia.ui.components.list

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.ui.unit.dp
import fleet.compose.theme.text.TextMatching
import elnovia.StateCell
import elnovia.model.PerformScope
import elnovia.model.components.TextInputData
import elnovia.ui.core.OverlayHostKey

/**
 * Each variant fixes whether non-matching items are hidden, how the cursor moves on typing, and
 * which matcher scores the query.
 */
sealed class SpeedSearchOptions {
    abstract val filterResults: Boolean

    abstract val moveCursorStrategy: MoveCursorStrategy

    abstract val matcherFn: (TextMatching, query: String) -> TextMatching.Matcher

    enum class MoveCursorStrategy {
        BEST_MATCH,
        CLOSEST_MATCH,
        NONE,
    }

    data object None : SpeedSearchOptions() {
        override val filterResults get() = false

        /**
         * Every text gets degree 1 and no highlighted ranges, so nothing is filtered out and all
         * items rank equally.
         */
        override val matcherFn: (TextMatching, query: String) -> TextMatching.Matcher = { _, _ ->
            object: TextMatching.Matcher {
                override fun matchingDegree(text: String): Int = 1
                override fun matchedRanges(text: String) = emptyList<TextMatching.Range>()
            }
        }

        override val moveCursorStrategy = MoveCursorStrategy.CLOSEST_MATCH
    }

    data class Default(
        override val filterResults: Boolean = true,
        val padding: PaddingValues = PaddingValues(horizontal = 12.dp, vertical = 8.dp),
        val overlayHostKey: OverlayHostKey? = null
    ) : SpeedSearchOptions() {
        /** The search whose field is padded by [contentPadding] (another name of [padding]); [noClash] is never passed. */
        constructor(
            vararg noClash: Unit,
            contentPadding: PaddingValues,
            filterResults: Boolean = true,
            overlayHostKey: OverlayHostKey? = null,
        ) : this(filterResults, contentPadding, overlayHostKey)

        override val matcherFn: (TextMatching, query: String) -> TextMatching.Matcher = defaultSpeedSearchMatcherFn()
        override val moveCursorStrategy = MoveCursorStrategy.CLOSEST_MATCH
    }

    /**
     * The caller owns the active flag and the input text; the list reads and writes these cells
     * instead of keeping its own.
     */
    data class Custom(
        val isActive: StateCell<Boolean>,
        val textInputState: StateCell<TextInputData>,
        val hasResults: StateCell<Boolean>? = null,
        override val filterResults: Boolean = true,
        val cancelOnConfirm: Boolean = true,
        override val moveCursorStrategy: MoveCursorStrategy = MoveCursorStrategy.CLOSEST_MATCH,
        override val matcherFn: (TextMatching, query: String) -> TextMatching.Matcher = defaultSpeedSearchMatcherFn(),
        val typingHandler: (PerformScope.(String) -> Unit)? = null
    ) : SpeedSearchOptions() {
        /** Typing always opens the search; with [typeToActivate] the typed text goes to [onTyped]. */
        constructor(
            isActive: StateCell<Boolean>,
            textInputState: StateCell<TextInputData>,
            typeToActivate: Boolean,
            onTyped: (PerformScope.(String) -> Unit)?,
        ) : this(isActive, textInputState, typingHandler = onTyped.takeIf { typeToActivate })

        /**
         * A search whose typing moves the cursor to the closest match only with [autoSelectFirst]; without it the
         * cursor stays where it is while the query changes.
         */
        constructor(
            isActive: StateCell<Boolean>,
            textInputState: StateCell<TextInputData>,
            hasResults: StateCell<Boolean>?,
            vararg noClash: Unit,
            autoSelectFirst: Boolean,
            filterResults: Boolean = true,
        ) : this(
            isActive, textInputState, hasResults, filterResults,
            moveCursorStrategy = if (autoSelectFirst) MoveCursorStrategy.CLOSEST_MATCH else MoveCursorStrategy.NONE,
        )

        /**
         * The search whose active flag is [speedSearchEnabled] and whose typed text is [state]; with [filterItems] the
         * rows that do not match are hidden. [noClash] is never passed.
         */
        constructor(
            vararg noClash: Unit,
            speedSearchEnabled: StateCell<Boolean>,
            state: StateCell<TextInputData>,
            filterItems: Boolean = true,
            moveCursorStrategy: MoveCursorStrategy = MoveCursorStrategy.CLOSEST_MATCH,
        ) : this(speedSearchEnabled, state, filterResults = filterItems, moveCursorStrategy = moveCursorStrategy)

        /** A copy that scores the query with [searchFn] (another name of [matcherFn]); [noClash] is never passed. */
        fun copy(vararg noClash: Unit, searchFn: (TextMatching, query: String) -> TextMatching.Matcher): Custom =
            copy(matcherFn = searchFn)
    }

    companion object {
        /**
         * The query may match anywhere in the text rather than only at its start, and case is
         * ignored, so "bar" finds "FooBar".
         */
        fun defaultSpeedSearchMatcherFn(): (TextMatching, query: String) -> TextMatching.Matcher = { textMatching, query ->
            textMatching.matcher(query)
        }
    }
}
