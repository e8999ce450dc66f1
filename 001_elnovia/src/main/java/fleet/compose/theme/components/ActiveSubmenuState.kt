/*
 * Immutable value of an optional key and three flags, defaulting to null or false.
 */
package fleet.compose.theme.components

data class ActiveSubmenuState(
  val key: Any? = null,
  val selectFirstItem: Boolean = false,
  val submenuEntered: Boolean = false,
  val hoverHelperActive: Boolean = false,
)
