/*
 * Pairs an integer index with a flag marking whether it is a tabstop.
 */
package fleet.frontend.code.snippets

internal data class TabstopIndex(val index: Int, val isTabstop: Boolean)
