/*
 * Implements remember overloads that cache a computed value across calls in the slot storage
 * reached through elnoviaState, plus accessors for the current composer and recompose scope. Each
 * remember first reads the previously stored key and writes the new key. It then reads the
 * previously stored value and writes back either that value or a fresh one, so every call touches
 * the key slot and the value slot in the same order. A stored value is reused only when the keys
 * are equal and the value is non-null. Otherwise an old RememberObserver is told it was forgotten,
 * the calculation runs, and a new observer is told it was remembered.
 */
package androidx.compose.runtime

import fleet.util.logging.KLogger
import fleet.util.logging.KLoggers
import elnovia.ArrayValue
import elnovia.ElnoviaContext
import elnovia.impl.loadAny
import elnovia.impl.storeAny

/**
 * Created on first use; it logs exceptions thrown by onForgotten and onRemembered callbacks so
 * that they do not escape remember.
 */
public val runtimeLogger: KLogger by lazy { KLoggers.logger("androidx.compose.runtime") }

@Composable
public inline fun <T> ElnoviaContext.remember(crossinline calculation: @DisallowComposableCalls  () -> T): T
{
    // With Unit as the key, the comparison below matches whenever the previous key slot also held
    // Unit, so the value is kept until it becomes null or the slot held some other key.
    val key = Unit

    val storedKey = elnoviaState?.loadAny()

    elnoviaState?.storeAny(key)

    val storedValue = elnoviaState?.loadAny()

    // Example: if the stored key equals the new key and the stored value is non-null, that value
    // is returned without calling calculation; a remembered null fails the second test, so
    // calculation runs again on every call.
    return if (storedKey == key && storedValue != null)
    {
        storedValue as T
    }
    else
    {
        // The previous value is about to be replaced, so an observer stored there is notified
        // first; an exception from onForgotten is logged and does not stop the new calculation.
        if (storedValue is RememberObserver)
        {
            protectingScopes()
                {
                    runCatching(storedValue::onForgotten)
                        .getOrElse { throwable -> runtimeLogger.error(throwable, "Failed to call onForgotten on $storedValue") }
                }
        }

        // Only the observer callbacks are wrapped in runCatching, so an exception thrown by
        // calculation itself leaves remember without storing a result.
        protectingScopes()
            {
                val result = calculation()

                // onRemembered is called only when there is slot storage. Without elnoviaState the
                // result is never stored, so it would never be forgotten either.
                if (result is RememberObserver && elnoviaState != null)
                {
                    runCatching(result::onRemembered)
                        .getOrElse { throwable -> runtimeLogger.error(throwable, "Failed to call onRemembered on $result") }
                }

                result
            }
    }
        .also()
            {
                // This runs on both branches, so the value slot is rewritten even when the cached
                // value was reused, which keeps each call at two stores when elnoviaState is
                // present.
                result ->
                elnoviaState?.storeAny(result)
            }
}

/**
 * Compares key1 against the stored key directly with ==, so whether the value is reused depends on
 * key1's equals.
 */
@Composable
public inline fun <T> ElnoviaContext.remember(key1: Any, crossinline calculation: @DisallowComposableCalls  () -> T): T
{
    // The key slot is followed by the slot holding the remembered value.
    val storedKey = elnoviaState?.loadAny()

    elnoviaState?.storeAny(key1)

    val storedValue = elnoviaState?.loadAny()

    return if (storedKey == key1 && storedValue != null)
    {
        storedValue as T
    }
    else
    {
        if (storedValue is RememberObserver)
        {
            protectingScopes()
                {
                    runCatching(storedValue::onForgotten)
                        .getOrElse { throwable -> runtimeLogger.error(throwable, "Failed to call onForgotten on $storedValue") }
                }
        }

        protectingScopes()
            {
                val result = calculation()

                if (result is RememberObserver && elnoviaState != null)
                {
                    runCatching(result::onRemembered)
                        .getOrElse { throwable -> runtimeLogger.error(throwable, "Failed to call onRemembered on $result") }
                }

                result
            }
    }
        .also()
            {
                result ->
                elnoviaState?.storeAny(result)
            }
}

@Composable
public inline fun <T> ElnoviaContext.remember(key1: Any, key2: Any, crossinline calculation: @DisallowComposableCalls  () -> T): T
{
    // Pair compares both keys with equals, so a change in either key forces recalculation; for
    // example, a new key of (1, 2) against a stored (1, 3) recomputes.
    val key = key1 to key2

    val storedKey = elnoviaState?.loadAny()

    elnoviaState?.storeAny(key)

    val storedValue = elnoviaState?.loadAny()

    return if (storedKey == key && storedValue != null)
    {
        storedValue as T
    }
    else
    {
        if (storedValue is RememberObserver)
        {
            protectingScopes()
                {
                    runCatching(storedValue::onForgotten)
                        .getOrElse { throwable -> runtimeLogger.error(throwable, "Failed to call onForgotten on $storedValue") }
                }
        }

        protectingScopes()
            {
                val result = calculation()

                if (result is RememberObserver && elnoviaState != null)
                {
                    runCatching(result::onRemembered)
                        .getOrElse { throwable -> runtimeLogger.error(throwable, "Failed to call onRemembered on $result") }
                }

                result
            }
    }
        .also()
            {
                result ->
                elnoviaState?.storeAny(result)
            }
}

@Composable
public inline fun <T> ElnoviaContext.remember(key1: Any, key2: Any, key3: Any, crossinline calculation: @DisallowComposableCalls  () -> T): T
{
    // Triple compares all three keys element by element, in the same way the Pair key works in the
    // two-key overload.
    val key = Triple(key1, key2, key3)

    val storedKey = elnoviaState?.loadAny()

    elnoviaState?.storeAny(key)

    val storedValue = elnoviaState?.loadAny()

    return if (storedKey == key && storedValue != null)
    {
        storedValue as T
    }
    else
    {
        if (storedValue is RememberObserver)
        {
            protectingScopes()
                {
                    runCatching(storedValue::onForgotten)
                        .getOrElse { throwable -> runtimeLogger.error(throwable, "Failed to call onForgotten on $storedValue") }
                }
        }

        protectingScopes()
            {
                val result = calculation()

                if (result is RememberObserver && elnoviaState != null)
                {
                    runCatching(result::onRemembered)
                        .getOrElse { throwable -> runtimeLogger.error(throwable, "Failed to call onRemembered on $result") }
                }

                result
            }
    }
        .also()
            {
                result ->
                elnoviaState?.storeAny(result)
            }
}

@Composable
public inline fun <T> ElnoviaContext.remember(keys: Array<Any>, crossinline calculation: @DisallowComposableCalls  () -> T): T
{
    // Whether two key arrays count as equal here depends on how ArrayValue defines equality.
    val key = ArrayValue(keys)

    val storedKey = elnoviaState?.loadAny()

    elnoviaState?.storeAny(key)

    val storedValue = elnoviaState?.loadAny()

    return if (storedKey == key && storedValue != null)
    {
        storedValue as T
    }
    else
    {
        if (storedValue is RememberObserver)
        {
            protectingScopes()
                {
                    runCatching(storedValue::onForgotten)
                        .getOrElse { throwable -> runtimeLogger.error(throwable, "Failed to call onForgotten on $storedValue") }
                }
        }

        protectingScopes()
            {
                val result = calculation()

                if (result is RememberObserver && elnoviaState != null)
                {
                    runCatching(result::onRemembered)
                        .getOrElse { throwable -> runtimeLogger.error(throwable, "Failed to call onRemembered on $result") }
                }

                result
            }
    }
        .also()
            {
                result ->
                elnoviaState?.storeAny(result)
            }
}

/**
 * Casts the slot state to ElnoviaComposerBridge: a null state yields NoopElnoviaComposerBridge,
 * while a non-null state of another type makes the cast throw ClassCastException.
 */
@get:ReadOnlyComposable
@get:Composable
public val ElnoviaContext.currentComposer: ElnoviaComposerBridge get() = (elnoviaState as ElnoviaComposerBridge?) ?: NoopElnoviaComposerBridge

/**
 * Throws IllegalStateException through error when the current composer's recomposeScope is null,
 * so callers never receive a null scope.
 */
@get:ReadOnlyComposable
@get:Composable
public val ElnoviaContext.currentRecomposeScope: RecomposeScope get() = currentComposer.recomposeScope ?: error("no recompose scope found")
