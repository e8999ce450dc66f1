/*
 * Collects the action-context keys that the frontend uses to look up window, layout, tab, editor,
 * file and build data while actions run. Most are plain keys, each built from a string id. The
 * rest are DerivedDataKey objects whose getAllWeighted builds a list of values, either from the
 * map of focus-layer data or from global workspace state. editorEntity and fold both read
 * lastEditorEntity, so neither yields anything unless that key holds an entity. A second set of
 * capitalised fields points at the same key objects.
 */
package fleet.frontend.actions

import andel.editor.EditorFocusPlace
import androidx.compose.ui.unit.Dp
import com.jetbrains.rhizomedb.exists
import fleet.api.BuildProgressId
import fleet.api.workspace.document.LanguageId
import fleet.common.document.EditorEntity
import fleet.common.isInternalMode
import fleet.frontend.currentWorkspaceIsLocal
import fleet.frontend.editor.EditorFromEntity
import fleet.frontend.editor.components.EntityBasedInputFold
import fleet.frontend.editor.layout
import fleet.frontend.layout.FleetWindowLayoutEntity
import fleet.frontend.layout.SplitPanelEntity
import fleet.frontend.layout.TabEntity
import fleet.frontend.layout.TabGroupEntity
import fleet.frontend.layout.WindowEntity
import fleet.frontend.navigation.ContextFile
import fleet.reporting.fus.api.FusApi
import kotlin.Unit
import elnovia.model.ActionContext
import elnovia.model.CommonDataKeys
import elnovia.model.DerivedDataKey
import elnovia.model.FocusDataKey
import elnovia.model.LastAppearedDataKey
import elnovia.model.Trigger
import elnovia.model.UniqueDataKey
import elnovia.ui.components.editor.EditorModel

object FleetDataKeys {
  val window: UniqueDataKey<WindowEntity> = UniqueDataKey("fleet.frontend/window")
  val windowLayout: UniqueDataKey<FleetWindowLayoutEntity> = UniqueDataKey("fleet.frontend/fleet-window-layout")
  val fusApi: UniqueDataKey<FusApi> = UniqueDataKey("fleet.frontend/fus-api")
  val tabGroupEntity: UniqueDataKey<TabGroupEntity> = UniqueDataKey("fleet.frontend/tab-group")
  val targetTabGroupEntity: UniqueDataKey<TabGroupEntity> = UniqueDataKey("fleet.frontend/target-tab-group")
  val splitPanelEntity: LastAppearedDataKey<SplitPanelEntity> = LastAppearedDataKey("fleet.frontend/split-panel")
  val tabEntity: LastAppearedDataKey<TabEntity> = LastAppearedDataKey("fleet.frontend/tab-entity")
  val files: LastAppearedDataKey<List<ContextFile>> = LastAppearedDataKey("fleet.frontend/files")
  val lastEditorEntity: LastAppearedDataKey<EditorEntity> = LastAppearedDataKey("fleet.frontend/last-editor-entity")
  val gutterWidth: LastAppearedDataKey<Dp> = LastAppearedDataKey("fleet.frontend/editor-gutterWidth")
  val languageId: LastAppearedDataKey<LanguageId> = LastAppearedDataKey("fleet.frontend/language-id")
  val trigger: LastAppearedDataKey<Trigger> = LastAppearedDataKey("fleet.frontend/trigger")
  val buildProgress: UniqueDataKey<BuildProgressId> = UniqueDataKey("fleet.frontend/build-progress-id")

  @Deprecated("implementation detail, should be moved into JoinSession.kt")
  val connectCredentials: UniqueDataKey<CharSequence> = UniqueDataKey("fleet.frontend/connect-credentials")
  @Deprecated("implementation detail, should be moved into JoinSession.kt")
  val onConnect: UniqueDataKey<(String?) -> Unit> = UniqueDataKey("fleet.frontend/on-connect")

  /**
   * Ignores the focus map and emits one Unit datum at focus layer 0 and weight 0 while internal
   * mode is on, or an empty list otherwise, so the key's presence serves as a flag.
   */
  val internalMode = object : DerivedDataKey<Unit>() {
    override fun getAllWeighted(map: Map<FocusDataKey<*, *>, fleet.util.bifurcan.List<ActionContext.Data<Any>>>): List<ActionContext.Data<Unit>> =
      if (isInternalMode()) listOf(ActionContext.Data(Unit, 0, 0)) else listOf()
  }

  val workspaceIsLocal = object : DerivedDataKey<Unit>() {
    override fun getAllWeighted(map: Map<FocusDataKey<*, *>, fleet.util.bifurcan.List<ActionContext.Data<Any>>>): List<ActionContext.Data<Unit>> =
      if (currentWorkspaceIsLocal()) listOf(ActionContext.Data(Unit, 0, 0)) else listOf()
  }

  /**
   * Inverse of workspaceIsLocal: for a given result of currentWorkspaceIsLocal, exactly one of the
   * two keys yields the Unit datum.
   */
  val workspaceIsNotLocal = object : DerivedDataKey<Unit>() {
    override fun getAllWeighted(map: Map<FocusDataKey<*, *>, fleet.util.bifurcan.List<ActionContext.Data<Any>>>): List<ActionContext.Data<Unit>> =
      if (currentWorkspaceIsLocal()) listOf() else listOf(ActionContext.Data(Unit, 0, 0))
  }

  /**
   * Yields the last editor entity only when it is the entity behind the current editor model, so a
   * stale or unfocused entity never reaches actions through this key.
   */
  val editorEntity = object : DerivedDataKey<EditorEntity>() {
    override fun getAllWeighted(map: Map<FocusDataKey<*, *>, fleet.util.bifurcan.List<ActionContext.Data<Any>>>): List<ActionContext.Data<EditorEntity>> {
      val editorModelData = CommonDataKeys.editorModel.getWeighted(map)
      val editorEntityData = lastEditorEntity.getWeighted(map)
      val matchingEditor = matchingEditor(editorEntityData?.value, editorModelData?.value)
      return matchingEditor?.let {
        // the entity takes the focus layer and weight of the stronger of both data
        val (_, focusLayerIndex, weight) = maxOf(editorModelData!!, editorEntityData!!)
        listOf(ActionContext.Data(it, focusLayerIndex, weight))
      } ?: listOf()
    }

    // Returns null for a null model, for a model whose editor is not an EditorFromEntity, for an
    // entity that does not match, or for an entity that no longer exists in the database.
    private fun matchingEditor(editorEntity: EditorEntity?, editorModel: EditorModel?): EditorEntity? {
      val editor = editorModel?.editor as? EditorFromEntity
      if (editor?.editor == editorEntity && editorEntity != null && editorEntity.exists()) {
        return editorEntity
      }
      return null
    }
  }

  /**
   * Follows lastEditorEntity's layout to its focus place. Only a Fold focus holding an
   * EntityBasedInputFold yields a value, and that value is emitted at layer 0 and weight 0 rather
   * than with the source datum's layer and weight.
   */
  val fold = object : DerivedDataKey<EntityBasedInputFold>() {
    override fun getAllWeighted(map: Map<FocusDataKey<*, *>, fleet.util.bifurcan.List<ActionContext.Data<Any>>>): List<ActionContext.Data<EntityBasedInputFold>> {
      val editorEntityData = lastEditorEntity.getWeighted(map)
      val editorEntity = editorEntityData?.value
      return editorEntity
        ?.layout
        ?.editorFocusPlace
        ?.let { it as? EditorFocusPlace.Fold }
        ?.fold
        ?.let { it as? EntityBasedInputFold }
        ?.let { listOf(ActionContext.Data(it, 0, 0)) }
      ?: listOf()
    }
  }

  // The same keys under the capitalised names that some callers use.
  @JvmField val Window = window
  /**
   * These aliases must stay below the properties they copy: object properties are initialised in
   * order, so an alias placed earlier would capture null.
   */
  @JvmField val WindowLayout = windowLayout
  @JvmField val FusApi = fusApi
  @JvmField val TabGroupEntity = tabGroupEntity
  @JvmField val TargetTabGroupEntity = targetTabGroupEntity
  @JvmField val SplitPanelEntity = splitPanelEntity
  @JvmField val TabEntity = tabEntity
  @JvmField val Files = files
  @JvmField val LastEditorEntity = lastEditorEntity
  @JvmField val GutterWidth = gutterWidth
  @JvmField val LanguageId = languageId
  @JvmField val Trigger = trigger
  @JvmField val BuildProgress = buildProgress
  @JvmField val ConnectCredentials = connectCredentials
  @JvmField val OnConnect = onConnect
  @JvmField val InternalMode = internalMode
  @JvmField val WorkspaceIsLocal = workspaceIsLocal
  @JvmField val WorkspaceIsNotLocal = workspaceIsNotLocal
  @JvmField val EditorEntity = editorEntity
  @JvmField val Fold = fold
}
