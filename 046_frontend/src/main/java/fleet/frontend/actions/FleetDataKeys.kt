/*
 * Declares the keys through which frontend actions read their context: windows, tab groups, tabs,
 * split panels, files, editors, language, trigger, build progress and a few session callbacks.
 * Plain keys are typed and named by a string id. Derived keys store nothing; they compute their
 * entries from the focus map passed to getAllWeighted. The flag keys return one Unit entry or
 * none, so a key being present acts as a boolean. editorEntity cross-checks two other keys, and
 * fold reads the layout of the last editor entity.
 */
package fleet.frontend.actions

import andel.editor.EditorFocusPlace
import com.jetbrains.rhizomedb.exists
import fleet.api.BuildProgressId
import fleet.api.workspace.document.LanguageId
import fleet.common.document.EditorEntity
import fleet.common.isInternalMode
import fleet.frontend.currentWorkspaceIsLocal
import fleet.frontend.editor.EditorFromEntity
import fleet.frontend.editor.components.EntityBasedInputFold
import fleet.frontend.editor.layout
import fleet.frontend.layout.SplitPanelEntity
import fleet.frontend.layout.TabEntity
import fleet.frontend.layout.TabGroupEntity
import fleet.frontend.layout.WindowEntity
import fleet.frontend.navigation.ContextFile
import fleet.reporting.fus.api.FusApi
import elnovia.model.ActionContext
import elnovia.model.CommonDataKeys
import elnovia.model.DerivedDataKey
import elnovia.model.FocusDataKey
import elnovia.model.LastAppearedDataKey
import elnovia.model.Trigger
import elnovia.model.UniqueDataKey
import elnovia.ui.components.editor.EditorModel

object FleetDataKeys {
    val window = UniqueDataKey<WindowEntity>("fleet.frontend/window")
    val fusApi = UniqueDataKey<FusApi>("fleet.frontend/fus-api")
    val tabGroupEntity = UniqueDataKey<TabGroupEntity>("fleet.frontend/tab-group")
    val targetTabGroupEntity = UniqueDataKey<TabGroupEntity>("fleet.frontend/target-tab-group")
    val splitPanelEntity = LastAppearedDataKey<SplitPanelEntity>("fleet.frontend/split-panel")
    val tabEntity = LastAppearedDataKey<TabEntity>("fleet.frontend/tab-entity")
    val files = LastAppearedDataKey<List<ContextFile>>("fleet.frontend/files")
    val lastEditorEntity = LastAppearedDataKey<EditorEntity>("fleet.frontend/last-editor-entity")
    val languageId = LastAppearedDataKey<LanguageId>("fleet.frontend/language-id")
    val trigger = LastAppearedDataKey<Trigger>("fleet.frontend/trigger")
    val buildProgress = UniqueDataKey<BuildProgressId>("fleet.frontend/build-progress-id")

    @Deprecated("implementation detail, should be moved into JoinSession.kt")
    val connectCredentials = UniqueDataKey<CharSequence>("fleet.frontend/connect-credentials")

    @Deprecated("implementation detail, should be moved into JoinSession.kt")
    val onConnect = UniqueDataKey<(String) -> Unit>("fleet.frontend/on-connect")
    /**
     * Yields one Unit entry at focus layer 0 with weight 0 only while isInternalMode() is true; an
     * empty list makes the key absent.
     */
    val internalMode = object: DerivedDataKey<Unit>() {
        override fun getAllWeighted(map: Map<FocusDataKey<*, *>, fleet.util.bifurcan.List<ActionContext.Data<Any>>>): List<ActionContext.Data<Unit>> {
            return if (isInternalMode()) listOf(ActionContext.Data(Unit,0,0)) else emptyList()
        }
    }
    val workspaceIsLocal = object: DerivedDataKey<Unit>() {
        override fun getAllWeighted(map: Map<FocusDataKey<*, *>, fleet.util.bifurcan.List<ActionContext.Data<Any>>>): List<ActionContext.Data<Unit>> {
            return if (currentWorkspaceIsLocal()) listOf(ActionContext.Data(Unit,0,0)) else emptyList()
        }
    }

    /**
     * Mirror of workspaceIsLocal: for a given result of currentWorkspaceIsLocal(), exactly one of
     * the two keys has a value.
     */
    val workspaceIsNotLocal = object: DerivedDataKey<Unit>() {
        override fun getAllWeighted(map: Map<FocusDataKey<*, *>, fleet.util.bifurcan.List<ActionContext.Data<Any>>>): List<ActionContext.Data<Unit>> {
            return if (currentWorkspaceIsLocal()) emptyList() else listOf(ActionContext.Data(Unit,0,0))
        }
    }

    val editorEntity = object : DerivedDataKey<EditorEntity>() {
        override fun getAllWeighted(map: Map<FocusDataKey<*, *>, fleet.util.bifurcan.List<ActionContext.Data<Any>>>): List<ActionContext.Data<EditorEntity>> {
            // Both sources are read from the same map, so an editor model and an editor entity
            // from different focus layers can still be matched.
            val editorModelData = CommonDataKeys.editorModel.getWeighted(map)
            val editorEntityData = lastEditorEntity.getWeighted(map)
            // A non-null match requires a non-null editor entity equal to the model's viewport
            // entity, so both weighted entries are present and the !! below cannot throw.
            return matchingEditor(editorEntityData?.value, editorModelData?.value)?.let {
                // focus layer and weight are taken from the stronger of the two sources
                val (_, focusLayerIndex, weight) = maxOf(editorModelData!!, editorEntityData!!)
                listOf(ActionContext.Data(it, focusLayerIndex, weight))
            } ?: emptyList()
        }

        private fun matchingEditor(
            editorEntity: EditorEntity?,
            editorModel: EditorModel?,
        ): EditorEntity? {
            // Only editors that are EditorFromEntity carry an entity. For any other editor, or a
            // null model, this gives null, and the equality check below then fails because
            // editorEntity must be non-null.
            val viewportEntity = (editorModel?.editor as? EditorFromEntity)?.editor
            // Even when both sources agree, an entity that no longer exists in the database is
            // rejected and the key is absent.
            return if (viewportEntity == editorEntity && editorEntity != null && editorEntity.exists()) editorEntity else null
        }
    }

    val fold = object : DerivedDataKey<EntityBasedInputFold>() {
        override fun getAllWeighted(map: Map<FocusDataKey<*, *>, fleet.util.bifurcan.List<ActionContext.Data<Any>>>): List<ActionContext.Data<EntityBasedInputFold>> {
            // Any null along the chain, a focus place other than Fold, or a fold that is not an
            // EntityBasedInputFold gives null.
            val fold = (lastEditorEntity.getWeighted(map)?.value?.layout?.editorFocusPlace as? EditorFocusPlace.Fold)?.fold as? EntityBasedInputFold
            // The entry gets fixed layer 0 and weight 0 instead of the last editor entity's own
            // focus layer and weight.
            return if (fold == null) emptyList() else listOf(ActionContext.Data(fold, 0,0))
        }
    }
}
