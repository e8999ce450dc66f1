/*
 * Serializable enum with two values, Highlight and Select, for keyboard navigation over files.
 */
package fleet.frontend

import kotlinx.serialization.Serializable

@Serializable
enum class FilesKeyboardNavigation {
  Highlight,
  Select,
}
