package fleet.frontend.util

import andel.text.BombedCharSequence
import andel.text.Text
import andel.text.charSequence
import kotlinx.coroutines.Job
import kotlin.coroutines.coroutineContext

/**
 * Views the text as a char sequence whose reads become invalid once the calling coroutine's job
 * stops being active.
 */
suspend fun Text.bombedCharSequence(): BombedCharSequence = charSequence(view()).bombedCharSequence()

// Reads stop being valid once the calling coroutine's job is no longer active.
suspend fun CharSequence.bombedCharSequence(): BombedCharSequence =
    BombedCharSequence(requireNotNull(coroutineContext[Job])::isActive, this)
