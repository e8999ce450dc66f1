/*
 * Declares the tab-level layout entity: stored, nullable header-focus and drag attributes and
 * deprecated title, icon and closing-policy fields. It also provides overridable defaults for the
 * tooltip, the shared id and mounting.
 */
package fleet.frontend.layout

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.Required
import fleet.frontend.navigation.ViewClosingPolicy
import elnovia.model.ThemeKey
import org.jetbrains.annotations.Nls

@Suppress("DEPRECATION")
interface TabEntity : LayoutEntity {
  @Deprecated("use displayName() extension fn")
  @Required
  var displayName: @Nls(capitalization = Nls.Capitalization.Title) String

  @Deprecated("use icon() extension fn")
  var icon: ThemeKey<String>?

  @Deprecated("use closingPolicy() extension fn")
  var closingPolicy: ViewClosingPolicy?

  var headerFocused: Boolean?
  var isDragging: Boolean?

  var dragging: Boolean
    get() = isDragging == true
    set(value) {
      // Writing false stores false rather than null, and the getter treats both null and false as
      // not dragging.
      isDragging = value
    }

  /**
   * By default the tooltip is the same as the display name.
   */
  fun tooltipText(): String? = displayName

  fun sharedUID(): SharedLayoutId? = null

  fun onMount(changeScope: ChangeScope) {}
}
