/*
 * Builds the threads tree of a debug session, with the session as root, stacks as branches and
 * frames as leaves, and records which stack frame is active for each pair of run view and session.
 * The tree model feeds both followTree, which shares the cursor and expanded items, and the
 * rendered column. setActiveDebugFrame first runs a shared change and syncs watches for the frame.
 * It then opens the frame's file and upserts an ActiveDebugFrameEntity through
 * newActiveDebugFrameEntity, and activeDebugFrame reads that entity back by the same pair key.
 */
package fleet.frontend.debug

import andel.intervals.Interval
import andel.intervals.Intervals
import andel.text.TextRange

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.entities
import com.jetbrains.rhizomedb.entity
import com.jetbrains.rhizomedb.exists

import fleet.api.SourcePosition
import fleet.common.DocumentService
import fleet.common.debug.DebugBreakpointEntity
import fleet.common.debug.DebugSessionEntity
import fleet.common.debug.DebugStackEntity
import fleet.common.debug.DebugStackFrameEntity
import fleet.common.document.DocumentComponentEntity
import fleet.common.document.DocumentEntity
import fleet.common.document.DocumentRetainer
import fleet.common.document.openTextDocument
import fleet.common.util.fileOrDirectory
import fleet.compose.theme.components.MenuOrigin
import fleet.compose.theme.density
import fleet.frontend.LocalPluginScope
import fleet.frontend.document.DocumentMarkupEntity
import fleet.frontend.layout.ShowOpts
import fleet.frontend.layout.lastFocusedWindow
import fleet.frontend.navigation.ViewEntity
import fleet.frontend.navigation.navigate
import fleet.frontend.ui.following.followTree
import fleet.kernel.SharedEntity
import fleet.kernel.change
import fleet.kernel.deprecatedUid
import fleet.kernel.shared
import fleet.protocol.debug.ExceptionBreakpoint
import fleet.util.UID
import fleet.util.singleOrNullOrThrow

import elnovia.ElnoviaContext
import elnovia.StateCell
import elnovia.model.Propagate
import elnovia.model.components.TreePath
import elnovia.model.components.TreeState
import elnovia.model.editorScheme
import elnovia.ui.components.clickable
import elnovia.ui.components.list.SpeedSearchOptions
import elnovia.ui.components.tree.TreeItem
import elnovia.ui.components.tree.TreeItemOpts
import elnovia.ui.components.tree.TreeModel
import elnovia.ui.components.tree.TreeViewOptions
import elnovia.ui.components.tree.treeModel
import elnovia.ui.withModifier
import elnovia.windowManagement.api.MouseButton

/**
 * Items are invoked and navigated through handlers built from the plugin scope, the view and the
 * session, and the tree shows its root and offers default speed search.
 */
@Composable
fun ElnoviaContext.ThreadsView(
    debugView: ViewEntity<*>,
    treeState: StateCell<TreeState>,
    sessionEntity: DebugSessionEntity,
    modifier: Modifier = Modifier,
) {
    withModifier(modifier) {
        val pluginScope = LocalPluginScope.current
        // Items are typed Any because the tree mixes the session, its stacks and their frames.
        val model: TreeModel<Any> = treeModel(
            rootItem = sessionEntity.toRootTreeItem(),
            viewOpts = TreeViewOptions(
                withRoot = true,
                search = SpeedSearchOptions.Default(),
            ),
            treeState = treeState,
            onItemsInvoked = DebugThreadsViewThreadsViewTreeModelClosure1x1(pluginScope, debugView, sessionEntity),
            onItemNavigation = DebugThreadsViewThreadsViewTreeModelClosure1x2(pluginScope, debugView, sessionEntity),
        )

        // Followers get the cursor and expanded items, keyed by the uid of the shared entity behind each item
        followTree(
            model,
            DebugThreadsViewThreadsViewClosure1x1(sessionEntity.deprecatedUid().id),
            UID.serializer(),
        ) { treeItem ->
            (treeItem.item as? SharedEntity)?.deprecatedUid()
        }

        // The column lays out the model's content in reverse order at full width.
        Column(
            modifier = Modifier.fillMaxWidth(),
            reverseOrder = true,
            content = DebugThreadsViewThreadsViewClosure1x4(model),
        )
    }
}

/**
 * The key is Unit because each tree has a single root. The root cannot be selected and expands on
 * a single click.
 */
private fun DebugSessionEntity.toRootTreeItem(): TreeItem<Any> {
    val session = this
    return TreeItem(
        key = Unit,
        item = session,
        isBranch = true,
        singleClickExpand = true,
        selectable = false,
        children = DebugThreadsViewToRootTreeItemClosure(this),
        titleRenderer = DebugThreadsViewToRootTreeItemClosure2(session),
    )
}

/**
 * Returns null both when no entity exists for this view and session pair and when that entity has
 * no active frame.
 */
fun activeDebugFrame(runView: ViewEntity<*>, sessionEntity: DebugSessionEntity): DebugStackFrameEntity? {
    return entity(ActiveDebugFrameEntity.keyAttr, runView to sessionEntity)?.activeFrame
}

/**
 * Marks a frame as active, opens its file with the frame highlighted, and navigates to the frame
 * unless the session is a REPL.
 */
suspend fun setActiveDebugFrame(
    runView: ViewEntity<*>,
    sessionEntity: DebugSessionEntity,
    debugStackEntity: DebugStackFrameEntity,
    focus: Boolean,
) {
    // If the frame entity is gone or has no position, nothing is changed and no navigation
    // happens.
    if (!debugStackEntity.exists()) return
    val position = debugStackEntity.position ?: return
    // A frame without a file is still navigated to below
    position.fileOrDirectory?.let { file ->
        val documentService = DocumentService.workspaceDocumentService()
        // The shared change and the watch sync share one transaction, which is committed before
        // the document is opened.
        change {
            shared(DebugThreadsViewSetActiveDebugFrameClosure2x1x1x1(debugStackEntity))
            syncWatches(debugStackEntity)
        }
        // The change gets the view, session, frame, opened document and position, which are the
        // inputs newActiveDebugFrameEntity takes.
        documentService.openTextDocument(file) { documentEntity ->
            change(
                DebugThreadsViewSetActiveDebugFrameClosure2x1x2x1(
                    runView,
                    sessionEntity,
                    debugStackEntity,
                    documentEntity,
                    position
                )
            )
        }
    }
    // REPL sessions are never navigated. Other sessions activate and scroll to the caret in the
    // last focused window, parented to the run view, and take focus only when focus is true.
    when (sessionEntity.isRepl) {
        true -> Unit
        false -> position.navigate(
            ShowOpts(
                activate = true,
                scrollToCaret = true,
                focus = focus,
                parent = runView,
                window = lastFocusedWindow(),
            )
        )
    }
}

/**
 * Upserts the entity keyed by view and session so that it highlights the frame's position in the
 * document and keeps that document retained.
 */
internal fun ChangeScope.newActiveDebugFrameEntity(
    key: Pair<ViewEntity<*>, DebugSessionEntity>,
    debugStackEntity: DebugStackFrameEntity,
    documentEntity: DocumentEntity,
    position: SourcePosition,
): ActiveDebugFrameEntity {
    // Null when the suspension has no breakpoint id or no breakpoint entity has it. More than one
    // matching entity makes singleOrNullOrThrow throw.
    val breakpointEntity =
        debugStackEntity.stack.suspension.breakpointId?.let { breakpointId ->
            entities(DebugBreakpointEntity.breakpointIdAttr, breakpointId).singleOrNullOrThrow()
        }
    // The entity of this key is reused when there is one: every attribute below is set on it again, so the document,
    // markup and retainer follow the new frame as on a new entity.
    return upsert(ActiveDebugFrameEntity, ActiveDebugFrameEntity.keyAttr, key) {
        it.set(ActiveDebugFrameEntity.keyAttr, key)
        it.set(ActiveDebugFrameEntity.activeFrameAttr, debugStackEntity)
        it.set(DocumentComponentEntity.documentAttr, documentEntity)
        it.set(
            DocumentMarkupEntity.intervalsAttr,
            when {
                // A non-negative offset marks one character, so offset 10 gives the range 10 to
                // 11. A negative offset leaves the markup empty.
                position.offset >= 0 -> {
                    Intervals.keepingCollapsed().fromIntervals(
                        listOf(
                            Interval(
                                0L,
                                TextRange(position.offset, position.offset + 1),
                                false,
                                false,
                                data = editorScheme.debugCurrentFrame
                            )
                        )
                    )
                }
                else -> Intervals.empty()
            }
        )
        it.set(
            DocumentMarkupEntity.gutterWidgetsAttr,
            when {
                position.offset >= 0 -> {
                    // A gutter widget is added only when the suspending breakpoint is an exception
                    // breakpoint. Other breakpoints and missing ones add none.
                    when (breakpointEntity?.debugBreakpoint?.unwrap()) {
                        is ExceptionBreakpoint -> {
                            Intervals.keepingCollapsed().fromIntervals(
                                listOf(
                                    Interval(
                                        0L,
                                        TextRange(position.offset, position.offset + 1),
                                        false,
                                        false,
                                        data = ExceptionBreakpointGutterWidget,
                                    )
                                )
                            )
                        }

                        else -> {
                            Intervals.empty()
                        }
                    }
                }
                else -> Intervals.empty()
            }
        )
        // The markup sits on layer 0, and its debug name lets it be told apart from other markup
        // entities.
        it.set(DocumentMarkupEntity.layerAttr, 0)
        it.set(DocumentMarkupEntity.debugNameAttr, "ActiveDebugFrameEntity")
        // The retainer is created in this change scope for the same document that the markup
        // refers to.
        it.set(
            ActiveDebugFrameEntity.documentRetainerAttr,
            this@newActiveDebugFrameEntity.DocumentRetainer(documentEntity)
        )
    }
}

/**
 * The stack's id keeps the item stable across rebuilds. Its title serves speed search, and the
 * branch does not expand on a single click.
 */
internal fun DebugStackEntity.toTreeItem(): TreeItem<Any> {
    val stack = this
    return TreeItem(
        key = stack.debugStackId,
        item = stack,
        isBranch = true,
        singleClickExpand = false,
        speedSearchText = stack.presentation.title,
        children = DebugThreadsViewToTreeItemClosure(stack, this),
        titleRenderer = DebugThreadsViewToTreeItemClosure2(stack),
    )
}

/**
 * Frames are leaves keyed by their frame id and searchable by their title.
 */
internal fun DebugStackFrameEntity.toTreeItem(): TreeItem<Any> {
    return TreeItem(
        key = debugStackFrameId,
        item = this,
        isBranch = false,
        singleClickExpand = false,
        speedSearchText = presentation.title,
        children = DebugThreadsViewToTreeItemClosure3,
        titleRenderer = DebugThreadsViewToTreeItemClosure4(this),
    )
}

/**
 * Wraps a frame's cell so that a right-button release records where a context menu should open.
 */
@Composable
internal fun ElnoviaContext.stackFrameClickable(
    menuOriginState: StateCell<MenuOrigin?>,
    treePath: TreePath,
    adjustedOpts: TreeItemOpts,
    debugStackFrameEntity: DebugStackFrameEntity,
) {
    // The density is read once during composition and captured by the release handler.
    val density = density
    // CONTINUE lets the event pass on to other handlers after the menu origin is updated.
    clickable(
        onMouseUpConsumed = { release ->
            menuOriginState.update(DebugThreadsViewStackFrameClickableClosure1x1(density, release))
        },
        propagate = Propagate.CONTINUE,
        button = MouseButton.Right,
    ) {
        // The cell content itself comes from debugValueCellRenderer with the tree path and
        // adjusted item options.
        debugValueCellRenderer(treePath, adjustedOpts, debugStackFrameEntity)
    }
}
