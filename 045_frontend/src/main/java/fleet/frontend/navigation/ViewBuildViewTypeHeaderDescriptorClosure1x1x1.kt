/*
 * Builds a view header from the type builder and uses the display name as the tooltip when
 * tooltipText is null.
 */
package fleet.frontend.navigation

internal class ViewBuildViewTypeHeaderDescriptorClosure1x1x1(
  private val viewTypeBuilder: ViewTypeBuilder
) : () -> ViewHeader {
  override fun invoke(): ViewHeader {
    return ViewHeader(
      viewTypeBuilder.displayName,
      viewTypeBuilder.tooltipText ?: viewTypeBuilder.displayName,
      viewTypeBuilder.icon,
      null
    )
  }
}
