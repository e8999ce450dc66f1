/*
 * Two-constant enum, Left then Right, so Left has ordinal 0.
 */
package fleet.compose.theme.components

enum class IconSide {
    Left, Right
}
