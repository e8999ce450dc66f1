/*
 * Two axis values for the layout code to choose between.
 */
package fleet.compose.theme.layout

enum class GrowAxis { VERTICAL, HORIZONTAL }
