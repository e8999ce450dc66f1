// Stands in for the team-tools client runtime's helper for optional flags (runtime.orFalse).
package runtime

/** The flag, with null read as false. */
fun Boolean?.orFalse(): Boolean = this ?: false
