/*
 * Declares a serializable enum choosing between Rectangular and Round values.
 */
package elnovia.ui.components

import kotlinx.serialization.Serializable

@Serializable public enum class MenuItemsStyle { Rectangular, Round }
