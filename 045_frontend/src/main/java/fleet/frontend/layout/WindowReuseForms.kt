package fleet.frontend.layout

/** [tryMarkWindowReused] for the window whose id is this: the id when the window is now marked for reuse, else null. */
suspend fun Long.tryMarkWindowReused(): Long? = tryMarkWindowReused(this)
