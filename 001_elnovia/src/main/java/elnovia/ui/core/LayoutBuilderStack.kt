/*
 * Keeps a per-composition list of layout builders, shared through a composition local, and lets a
 * block's emitted builders be captured. withLayoutBuilderStack installs one remembered stack.
 * emitLayout appends to it and respects maximumSize, where -1 means unbounded. Both collect
 * functions record size, maximumSize and balance, run content, read the entries it added, then
 * shrink the list back and restore the limit and balance, wrapping failures in LayoutException.
 * Because each call restores the state it found, collections can nest.
 */
package elnovia.ui.core

import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.remember
import androidx.compose.runtime.staticOptimizedCompositionLocalOf

import elnovia.ID
import elnovia.ElnoviaContext
import elnovia.OptOutFromScopes
import elnovia.impl.balance

val LayoutBuilderStackCompositionLocal: ProvidableCompositionLocal<LayoutBuilderStack> =
    staticOptimizedCompositionLocalOf(7, { LayoutBuilderStack() }, { error("layout stack is not provided") })

@Composable
fun <T> ElnoviaContext.withLayoutBuilderStack(content: @Composable ElnoviaContext.() -> T): T {
    // remember keeps the same stack across recompositions, so its builders and maximumSize persist
    // for this call site.
    val layoutStack = remember { LayoutBuilderStack() }
    return ProvideValue(LayoutBuilderStackCompositionLocal provides layoutStack) {
        content()
    }
}

/** Adds [layoutBuilder] to the current [LayoutBuilderStack], failing if more builders are emitted than its maximum size allows. */
@Deprecated("Use Compose API")
@OptOutFromScopes
@Composable
fun ElnoviaContext.emitLayout(layoutBuilder: LayoutBuilder) {
    val currentStack = getCurrent(LayoutBuilderStackCompositionLocal)

    // Rejects an append that would pass the cap: with maximumSize 3 and size 3, 3 < 4 holds and
    // the call fails.
    if (currentStack.maximumSize != -1 &&
        currentStack.maximumSize < currentStack.layoutBuilders.size + 1
    ) {
        error("More LayoutBuilders than expected were emitted: $layoutBuilder")
    }

    getCurrent(LayoutBuilderStackCompositionLocal).layoutBuilders.add(layoutBuilder)
}

/**
 * Runs [content] and returns the layout builders it emitted.
 * Afterwards the state balance is restored, the emitted builders are removed from the
 * current [LayoutBuilderStack] and its previous maximum size is put back.
 */
@Deprecated("Use Compose API")
@OptOutFromScopes
@Composable
fun <T : ElnoviaContext> T.collectLayoutBuilders(content: @Composable T.() -> Unit): List<LayoutBuilder> {
    val layoutBuilderStack = getCurrent(LayoutBuilderStackCompositionLocal)
    val previousLayoutBuilderStackSize = layoutBuilderStack.layoutBuilders.size
    val previousLayoutBuilderStackMaximumSize = layoutBuilderStack.maximumSize
    // -1 stands in when there is no elnovia state; it is only restored through the same nullable
    // state, so it is never applied.
    val previousBalance = elnoviaState?.balance ?: -1

    return runCatching {
        // Lifting the cap lets content emit any number of builders, even inside an enclosing
        // collectLayoutBuilder that set one.
        layoutBuilderStack.maximumSize = -1

        withLayoutEmissionLocation(DebugLocation(content), "collectLayoutBuilders") {
            content()
        }

        // The range starts at the old size, so only new entries are returned; with none, e.g.
        // 2..1, the result is empty. slice copies, so the removal below leaves it intact.
        layoutBuilderStack.layoutBuilders.slice(
            previousLayoutBuilderStackSize..layoutBuilderStack.layoutBuilders.lastIndex,
        )
    }.also {
        // This block runs before getOrElse rethrows, so cleanup happens whether content succeeded
        // or failed.
        elnoviaState?.balance(previousBalance)

        // Popping from the end drops only what content added and leaves earlier entries untouched.
        while (layoutBuilderStack.layoutBuilders.size > previousLayoutBuilderStackSize) {
            layoutBuilderStack.layoutBuilders.removeLast()
        }

        layoutBuilderStack.maximumSize = previousLayoutBuilderStackMaximumSize
    }.getOrElse { error ->
        throw LayoutException(
            message = "Failed to collect LayoutBuilders",
            emissionStack = layoutEmissionStack,
            cause = error,
        )
    }
}

@Deprecated("Use Compose API")
@OptOutFromScopes
@Composable
fun <T : ElnoviaContext> T.collectLayoutBuilder(content: @Composable T.() -> Unit): LayoutBuilder {
    val layoutBuilderStack = getCurrent(LayoutBuilderStackCompositionLocal)
    val previousLayoutBuilderStackSize = layoutBuilderStack.layoutBuilders.size
    val previousLayoutBuilderStackMaximumSize = layoutBuilderStack.maximumSize
    val previousBalance = elnoviaState?.balance ?: -1

    return runCatching {
        // With size 4 the cap becomes 5, so a second emission fails in emitLayout's check because
        // 5 < 6.
        layoutBuilderStack.maximumSize = previousLayoutBuilderStackSize + 1

        content()

        // Zero new entries yields an empty builder; exactly one yields that entry, read before
        // cleanup removes it from the list.
        val layoutBuilder = when (layoutBuilderStack.layoutBuilders.size) {
            previousLayoutBuilderStackSize -> {
                EmptyLayoutBuilder(ID.NULL)
            }
            previousLayoutBuilderStackSize + 1 -> {
                layoutBuilderStack.layoutBuilders.last()
            }
            else -> {
                error(
                    "Expected 0 or 1 LayoutBuilders to be emitted inside collectLayoutBuilder " +
                            "but found ${layoutBuilderStack.layoutBuilders.size - previousLayoutBuilderStackSize}"
                )
            }
        }

        layoutBuilder
    }.also {
        elnoviaState?.balance(previousBalance)

        while (layoutBuilderStack.layoutBuilders.size > previousLayoutBuilderStackSize) {
            layoutBuilderStack.layoutBuilders.removeLast()
        }

        layoutBuilderStack.maximumSize = previousLayoutBuilderStackMaximumSize
    }.getOrElse { error ->
        throw LayoutException(
            message = "Failed to collect LayoutBuilder",
            emissionStack = layoutEmissionStack,
            cause = error,
        )
    }
}
