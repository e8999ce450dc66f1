package elnovia.windowManagement.extensions

import elnovia.windowManagement.api.Theme

/** The themes a window can ask the desktop for. */
object Themes {
  val light: Theme = Theme("light")
  val dark: Theme = Theme("dark")
}
