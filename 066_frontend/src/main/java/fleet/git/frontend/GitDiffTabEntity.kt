/*
 * Defines the entity behind a Git changes diff tab and the functions that open, create and
 * register such tabs. showDiffView navigates to the diff view type with a location naming the
 * files to expand. createGitDiffTab builds the entity in a change transaction and seeds its
 * required expanded map from either an item list or a saved state.
 */
package fleet.git.frontend

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.RefFlags
import fleet.diff.frontend.DeltasViewFocus
import fleet.diff.frontend.ExpandedMap
import fleet.api.FileAddress
import fleet.diff.frontend.newExpandedMap
import fleet.frontend.layout.LayoutEntity
import fleet.frontend.layout.ShowOpts
import fleet.frontend.layout.WindowEntity
import fleet.frontend.navigation.navigate
import fleet.frontend.navigation.viewType
import fleet.kernel.change
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.PluginScope

data class GitDiffTabEntity(override val eid: Int) : Entity {
  val expandedMap by ExpandedMapAttr
  val deltasViewFocus by DeltaFocusedElementAttr

  companion object : EntityType<GitDiffTabEntity>(GitDiffTabEntity::class, ::GitDiffTabEntity) {
    /**
     * Both references use CASCADE_DELETE, so deleting a tab also deletes its expanded map and its
     * focus entity.
     */
    val ExpandedMapAttr: Required<ExpandedMap> = requiredRef("expandedMap", RefFlags.CASCADE_DELETE)
    @get:JvmName("getExpandedMapAttribute") val expandedMapAttr get() = ExpandedMapAttr
    val DeltaFocusedElementAttr: Optional<DeltasViewFocus> = optionalRef("deltasViewFocus", RefFlags.CASCADE_DELETE)
  }
}

suspend fun showDiffView(
  window: WindowEntity,
  itemsToExpand: List<FileAddress>,
  preview: Boolean,
  source: LayoutEntity?,
) {
  // With preview true the view goes to a preview tab without a split, and with preview false it
  // opens in a split.
  navigate(gitChangesDiffTabViewType, GitChangesDiffTabLocation(Expand.Items(itemsToExpand)), ShowOpts(preferPreviewTab = preview, openInSplit = !preview, source = source, window = window))
}

suspend fun createGitDiffTab(expand: Expand): GitDiffTabEntity {
  return change {
    GitDiffTabEntity.new {
      it[GitDiffTabEntity.expandedMapAttr] = when (expand) {
        is Expand.Items -> newExpandedMap(expand.items)
        is Expand.State -> newExpandedMap(expand.state)
      }
    }
  }
}

fun ContributionScope.registerGitDiffTabViewType(pluginScope: PluginScope) {
  viewType(gitChangesDiffTabViewType, GitChangesDiffTabLocation.serializer()) {
    Open(GitDiffTabEntityRegisterGitDiffTabViewTypeClosure1x1(this, pluginScope))
  }
}
