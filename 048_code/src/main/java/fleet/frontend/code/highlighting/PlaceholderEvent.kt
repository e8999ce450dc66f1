/*
 * Declares a sealed base type for placeholder events, with no members of its own.
 */
package fleet.frontend.code.highlighting

sealed class PlaceholderEvent {

}
