package fleet.frontend

/**
 * [uncheckedCast] called on the value itself: no check here, so a wrong T fails only where the
 * value is used as that type.
 */
@Suppress("UNCHECKED_CAST")
internal fun <T> Any?.uncheckedCast(): T = this as T
