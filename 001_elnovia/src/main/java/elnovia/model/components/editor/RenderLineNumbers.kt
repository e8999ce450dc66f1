/*
 * Serializable choice of line number rendering: On, Off or Relative.
 */
package elnovia.model.components.editor

import kotlinx.serialization.Serializable

@Serializable
enum class RenderLineNumbers {
  On,
  Off,
  Relative,
}
