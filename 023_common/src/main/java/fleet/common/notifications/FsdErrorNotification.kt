/*
 * Declares a compile-time string constant whose value equals its own name.
 */
package fleet.common.notifications

const val INOTIFY_LIMIT = "INOTIFY_LIMIT"
