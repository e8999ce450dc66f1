/*
 * Holds INOTIFY_LIMIT, a compile-time error code string whose value equals its name.
 */
package fleet.plugins.misc.common.notifications

const val INOTIFY_LIMIT: String = "INOTIFY_LIMIT"
