@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package elnovia.model

/**
 * The presentation of an action shown as [displayName]. Calls that fit the constructor of [ActionPresentation] go to
 * the constructor.
 */
@kotlin.internal.LowPriorityInOverloadResolution
fun ActionPresentation(
  displayName: String,
  vararg noClash: Unit,
  icon: ThemeKey<String>? = null,
  enabled: Boolean = true,
): ActionPresentation = ActionPresentation(name = displayName, icon = icon, enabled = enabled)
