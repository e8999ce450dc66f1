/*
 * Serves as the layoutId value that AnchorModifier attaches to width-anchor children.
 */
package fleet.compose.theme.layout

internal object Anchor
