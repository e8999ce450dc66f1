/*
 * Declares an empty internal singleton that has no members.
 */
package fleet.frontend.code.formatter.api

internal object Reformat
