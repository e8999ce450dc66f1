/*
 * Describes a view as a tab entity that is bound to its view type and holds the descriptors and
 * callbacks used to render and keep it. When mounted under a tab group that maps to a tool
 * position, the view makes sure its type has a tool anchor and records that position on it.
 */
package fleet.frontend.navigation

import androidx.compose.runtime.Composable
import com.jetbrains.rhizomedb.CascadeDelete
import com.jetbrains.rhizomedb.CascadeDeleteBy
import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.requireChangeScope

import fleet.compose.foundation.FocusDataContext
import fleet.frontend.core.frontendDbStorageKey
import fleet.frontend.layout.SharedLayoutId
import fleet.frontend.layout.TabEntity
import fleet.frontend.layout.TabGroupEntity
import fleet.frontend.layout.ToolAnchor
import fleet.frontend.layout.toToolPosition
import fleet.kernel.Durable
import fleet.navigation.common.api.ViewTypeId

import elnovia.ElnoviaContext

interface ViewEntity<T : Any> : TabEntity {

  @CascadeDeleteBy
  @CascadeDelete
  var userEntity: Entity?

  override fun sharedUID(): SharedLayoutId? {
    // The stored sharedId is returned as is; a view without one has no shared layout id.
    return sharedId
  }

  override fun tooltipText(): String? = header().tooltipText

  override fun onMount(changeScope: ChangeScope) {
    // Only views placed in a tool tab group keep a tool anchor
    val position = (parent as? TabGroupEntity)?.toToolPosition()
    if (position != null) {
      // An anchor already on the view type is reused. Otherwise a durable one is created with the
      // frontend storage key, the type id as its tool kind and the current position.
      val anchor = viewType.toolAnchor() ?: with(changeScope) {
        new(ToolAnchor) {
          it.set(Durable.storageKeyAttr, frontendDbStorageKey)
          it.set(ToolAnchor.toolKindAttr, viewType.id.id)
          it.set(ToolAnchor.positionAttr, position)
        }
      }
      // The position is written again so that a reused anchor follows the view to its new place.
      requireChangeScope {
        anchor[ToolAnchor.positionAttr] = position
      }
    }
  }

  @CascadeDeleteBy
  var viewType: ViewTypeEntity<T>

  var renderer: (@Composable (scope: ElnoviaContext, options: RenderOptions) -> Unit)

  var headerDescriptor: ViewHeaderDescriptor
  var closingPolicyDescriptor: ViewClosingPolicyDescriptor
  var statusBarDescriptor: ViewStatusBarDescriptor

  var stateGetter: (() -> T)
  var persistentStateGetter: (() -> T)
  var navigatorFactory: NavigationSupport<T>

  var sharedId: SharedLayoutId?
  var actionContextBuilder: (FocusDataContext.() -> Unit)?

  var saveSensitive: Boolean
  var viewTypeShowCounter: Pair<ViewTypeId<Any>, Long>?
  var viewTypeFocusCounter: Pair<ViewTypeId<Any>, Long>?

}
