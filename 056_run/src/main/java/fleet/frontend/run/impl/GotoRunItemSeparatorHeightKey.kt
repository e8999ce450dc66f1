/*
 * Declares a singleton object with no members, so only its identity sets it apart.
 */
package fleet.frontend.run.impl

internal object GotoRunItemSeparatorHeightKey
