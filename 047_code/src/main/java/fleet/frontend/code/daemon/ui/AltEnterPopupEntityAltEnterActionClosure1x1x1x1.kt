/*
 * Runs when the context-actions action is performed. It reads each requirement's value through the
 * PerformScope, then sends alt+enter either to the editor's documentation popup or to the
 * quick-fix popup. Without a postline-popup request, a documentation entity for this editor with
 * more than one fix gets applyAltEnter set inside change, and the method stops there. In every
 * other case, showQuickFixes is called with options built from the remaining values.
 */
package fleet.frontend.code.daemon.ui

import andel.CapturedOffset

import androidx.compose.ui.unit.DpOffset

import com.jetbrains.rhizomedb.entityOnNonUniqueAttribute
import com.jetbrains.rhizomedb.lookupOne
import com.jetbrains.rhizomedb.takeIfExists

import fleet.common.document.EditorEntity
import fleet.frontend.FeatureFlags
import fleet.frontend.code.documentation.BaseDocEntity
import fleet.frontend.navigation.EditorLocation
import fleet.frontend.navigation.viewEntity
import fleet.frontend.ui.components.SplitViewEntity
import fleet.kernel.change

import kotlinx.coroutines.CoroutineScope

import elnovia.model.PerformScope
import elnovia.model.Requirement
import elnovia.ui.core.Initiator

internal class AltEnterPopupEntityAltEnterActionClosure1x1x1x1(private val editor: EditorEntity,
                                                               private val callback: PerformScope,
                                                               private val postlinePopupKey: Requirement<Unit>,
                                                               private val targetOffset: Requirement<CapturedOffset>,
                                                               private val originPoint: Requirement<DpOffset>,
                                                               private val testingOptimisationFixName: Requirement<String>,
                                                               private val initiator: Requirement<Initiator>,
                                                               private val showFeedbackOnEmptyContextActionsKey: Requirement<Boolean>
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val editorViewEntity = editor.viewEntity<EditorLocation>()
        // If there is no view entity, the let yields null, so a request still counts. If the view
        // is found in a SplitViewEntity, the request is dropped and the documentation branch below
        // can take over.
        val userRequestedPostlinePopup = callback.getValue(postlinePopupKey) != null
                && editorViewEntity?.let { entityOnNonUniqueAttribute(SplitViewEntity.editorViewAttr, it) as SplitViewEntity? } == null // ineffective in side-by-side view

        if (!userRequestedPostlinePopup) {
            // Let the documentation popup of this editor take alt+enter when it offers several fixes
            val docEntity = editor.lookupOne(BaseDocEntity::editor)?.takeIfExists()

            if (docEntity != null) {
                // With zero or one fix, control falls through to the normal quick-fix popup.
                if (docEntity.fixesCount > 1) {
                    change {
                        docEntity.applyAltEnter = true
                    }
                    // Returning here skips showQuickFixes, so only one popup handles a given key
                    // press.
                    return
                }
            }
        }

        val forcedOffset = callback.getValue(targetOffset)
        val point = callback.getValue(originPoint)
        // A testing fix name turns into Mode.Test carrying that name. If there is no name,
        // Production mode is used.
        val mode = callback.getValue(testingOptimisationFixName)?.let(AltEnterEntity.Mode::Test) ?: AltEnterEntity.Mode.Production
        // The popup is modal unless the initiator is a mouse event, so a missing initiator also
        // gives a modal popup. Feedback on empty context actions is shown only when the key is
        // explicitly true or the feature flag is on.
        showQuickFixes(modal = callback.getValue(initiator) != Initiator.MouseEvent,
            showFeedbackOnEmptyContextActions =
            callback.getValue(showFeedbackOnEmptyContextActionsKey) == true
                    || FeatureFlags.alwaysShowFeedbackOnEmptyContextActions,
            editorEntity = editor,
            forcedOffset = forcedOffset,
            point = point,
            userRequestedPostlinePopup = userRequestedPostlinePopup,
            mode = mode)
    }
}
