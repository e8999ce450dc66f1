/*
 * Singleton PlaceholderEvent subtype that has no fields and carries no data.
 */
package fleet.frontend.code.highlighting

internal data object CaretPositionChanged : PlaceholderEvent()
