package elnovia.ui.core

/**
 * The receiver of work that the UI launches off its thread (jobs, producers of values): such work sees no
 * composition and reaches the UI only through the state it updates.
 */
object OffshoreContext
