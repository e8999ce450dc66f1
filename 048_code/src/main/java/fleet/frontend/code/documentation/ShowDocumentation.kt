/*
 * Fetches and shows documentation and daemon diagnostics for an editor position, either as a hover
 * tooltip or as a popup, and resolves links clicked inside that documentation. On hover,
 * tryShowDocumentationTooltip collects messages from the hovered markup intervals, asks
 * DocumentationApi services through fetchDocumentation, and then creates a tooltip entity inside a
 * change block. fetchDocumentation asks non-shared providers first and takes the first non-blank
 * answer, leaving shared providers to a caller-supplied wrapper. Both the popup and the tooltip
 * return quietly if the editor is gone, and close the editor's popups before creating a new one.
 * navigateToDocumentationUri opens web links externally and otherwise locates the symbol, showing
 * at most one unresolved-symbol dialog when it can't be found.
 */
package fleet.frontend.code.documentation

import andel.intervals.Interval

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.exists
import com.jetbrains.rhizomedb.takeIfExists

import fleet.api.Location
import fleet.common.document.DocumentComponentEntity
import fleet.common.document.EditorEntity
import fleet.common.document.SourcePosition
import fleet.common.document.createAnchor
import fleet.common.services.services
import fleet.common.services.singleService
import fleet.common.topology.Service
import fleet.compose.foundation.layout.DialogFocusPolicy
import fleet.frontend.actions.actions
import fleet.frontend.code.daemon.DaemonMarkupData
import fleet.frontend.editor.EditorComponentEntity
import fleet.frontend.editor.multiCaret
import fleet.frontend.editor.components.EditorPopupEntity
import fleet.frontend.editor.components.closeAllPopups
import fleet.frontend.layout.CloseOn
import fleet.frontend.layout.DialogKey
import fleet.frontend.layout.ShowOpts
import fleet.frontend.layout.TabGroupEntity
import fleet.frontend.layout.WindowEntity
import fleet.frontend.layout.layout
import fleet.frontend.layout.showDialog
import fleet.frontend.layout.shownDialogs
import fleet.frontend.navigation.navigate
import fleet.kernel.change
import fleet.kernel.isShared
import fleet.kernel.withEntities
import fleet.kernel.plugins.ContributionScope
import fleet.protocol.code.documentation.DocumentationApi
import fleet.protocol.code.symbols.FindSymbolApi
import fleet.rpc.client.RpcClientException
import fleet.rpc.core.retry
import fleet.util.enumSetOf
import fleet.util.logging.KLogger

import kotlin.coroutines.coroutineContext

import elnovia.model.Action
import elnovia.model.ActionId
import elnovia.model.buildAction
import elnovia.model.components.editor.MarkupData
import elnovia.ui.components.editor.EditorHoverData
import elnovia.windowManagement.extensions.openUrl
import elnovia.windowManagement.extensions.windowManager

/**
 * The logger is created lazily on first use.
 */
private val logger: KLogger by lazy(ShowDocumentationLoggerClosure2)

/**
 * Display name given to buildAction when the action is registered.
 */
private const val showDocumentationName: String = "Show Documentation"

/**
 * Shows documentation for the primary caret position of [editor].
 */
internal suspend fun performShowDocumentation(editor: EditorEntity) {
  // Only the primary caret's offset is used, so any other carets are ignored.
  val offset = editor.multiCaret.primaryCaret.position.offset
  withEntities(editor, body = ShowDocumentationPerformShowDocumentationClosure2(editor, offset))
}


/**
 * Returns false when there are no hovered intervals, or when there is neither non-blank
 * documentation nor any daemon message; otherwise returns true, even if an identical tooltip
 * already exists and nothing new is created.
 */
suspend fun tryShowDocumentationTooltip(editorEntity: EditorEntity, hoverData: EditorHoverData): Boolean {
  if (hoverData.intervals.isEmpty()) {
    return false
  }
  val messages = fetchMarkupTooltip(hoverData.intervals)

  val localServices = services(DocumentationApi, editorEntity)
  val offset = hoverData.offset
  // The wrapper catches an RpcClientException from the remote lookup, logs it and yields null, so
  // the error never reaches the retry in fetchDocumentation and the hover simply shows no remote
  // documentation.
  val documentation = fetchDocumentation(localServices, editorEntity, offset) {
    try {
      it()
    }
    catch (e: RpcClientException) {
      logger.debug(e, "getDocumentation failed due to RPC exception $e. It wont be retried")
      null
    }
  }

  // A blank or null documentation string with at least one message still shows a tooltip, so the
  // tooltip's content may be blank or null.
  if (documentation.isNullOrBlank() && messages.isEmpty()) {
    return false
  }

  change {
    showDocumentationTooltip(editorEntity, hoverData.intervals, hoverData.offset, documentation, messages)
  }
  return true
}

/**
 * Only intervals whose data is DaemonMarkupData count, and those without a description are
 * dropped. For example, hovering a plain markup interval, a daemon interval with no description
 * and a daemon interval with one gives one message, carrying the last interval's id; null quick
 * fixes become an empty list.
 */
fun fetchMarkupTooltip(intervals: List<Interval<*, MarkupData>>): List<DaemonTooltipData> {
  val daemonMarkup = intervals.mapNotNull { interval ->
    val data = interval.data
    if (data is DaemonMarkupData) data to interval.id else null
  }
  val messages = mutableListOf<DaemonTooltipData>()
  for ((markup, id) in daemonMarkup) {
    markup.description?.let {
      messages += DaemonTooltipData(it, markup.severity, markup.quickFixes ?: emptyList(), id)
    }
  }
  return messages
}


/**
 * Returns the first non-blank documentation from the local [documentationServices];
 * otherwise queries the remote ones inside [remoteServicesWrapper]. Returns null when there are no services.
 */
internal suspend fun fetchDocumentation(
  documentationServices: Collection<Service<DocumentationApi>>,
  editor: EditorEntity,
  offset: Long,
  remoteServicesWrapper: suspend (suspend () -> String?) -> String?,
): String? {
  // With no services, null is returned at once and retry is never entered.
  if (documentationServices.isEmpty()) {
    return null
  }

  return retry {

    val documentationContext = SourcePosition(editor.document) { offset }
    // Providers with isShared set are treated as remote and the rest as local; partition keeps the
    // original order within each group.
    val (remote, local) = documentationServices.partition { it.provider.isShared }

    local.forEach { service ->
      val documentation = service.api.getDocumentation(documentationContext)
      // The first local service with a non-blank answer wins and later services are not asked; a
      // null or blank answer moves on to the next one.
      if (documentation.isNullOrBlank().not()) {
        return@retry documentation
      }
    }

    // The remote services are reached only when every local answer was null or blank, and the
    // wrapper decides how their failures are handled.
    remoteServicesWrapper(ShowDocumentationFetchDocumentationClosure2x2(remote, documentationContext))
  }
}

/**
 * Closes other popups of [editor] and shows a documentation popup at [offset]
 *
 * @param content documentation text
 * @param messages daemon messages
 */
internal fun ChangeScope.showDocumentationPopup(editor: EditorEntity, offset: Long, content: String?, messages: List<DaemonTooltipData>) {
  // Throws IllegalArgumentException when there is neither content nor any message, so callers must
  // check this first.
  require(content != null || messages.isNotEmpty())
  if (!editor.exists()) {
    // the editor no longer exists
    return
  }
  // Existing popups are closed first, so the editor shows only this documentation popup.
  closeAllPopups(editor)

  // The anchor ties the popup to the document position rather than to a fixed screen place.
  val anchor = createAnchor(editor.document, offset)
  new(DocumentationPopupEntity) {
    this[DocumentComponentEntity.documentAttr] = editor.document
    this[EditorPopupEntity.anchorAttr] = anchor
    this[EditorComponentEntity.editorAttr] = editor
    this[BaseDocEntity.contentAttr] = content
    this[BaseDocEntity.errorMessagesAttr] = messages
    // Fix count and both fix flags start cleared for every new popup.
    this[BaseDocEntity.fixesCountAttr] = 0
    this[BaseDocEntity.applyAltEnterAttr] = false
    this[BaseDocEntity.applyPrimaryFixAttr] = false
  }
}

private fun ChangeScope.showDocumentationTooltip(
  editor: EditorEntity,
  intervals: List<Interval<Long, MarkupData>>,
  offset: Long,
  content: String?,
  messages: List<DaemonTooltipData>,
) {
  if (!editor.exists()) {
    // the editor no longer exists
    return
  }

  // If any tooltip entity, in any editor, already has an equal interval list, nothing happens, so
  // hovering again over the same markup neither closes nor recreates the tooltip.
  if (DocumentationTooltipEntity.all().none { it.intervals == intervals }) {
    closeAllPopups(editor)
    val anchor = createAnchor(editor.document, offset)
    new(DocumentationTooltipEntity) {
      this[EditorPopupEntity.anchorAttr] = anchor
      this[DocumentationTooltipEntity.intervalsAttr] = intervals
      this[EditorComponentEntity.editorAttr] = editor
      this[DocumentComponentEntity.documentAttr] = editor.document
      this[BaseDocEntity.contentAttr] = content
      this[BaseDocEntity.errorMessagesAttr] = messages
      this[BaseDocEntity.fixesCountAttr] = 0
      this[BaseDocEntity.applyAltEnterAttr] = false
      this[BaseDocEntity.applyPrimaryFixAttr] = false
    }
  }
}


private fun showDocumentationAction(): Action = buildAction(ActionId("editor/show-documentation"),
                                                            showDocumentationName,
                                                            ShowDocumentationShowDocumentationActionClosure)

/**
 * Registers the show-documentation action in this contribution scope.
 */
fun ContributionScope.documentationExtensions() {
  actions(showDocumentationAction())
}


suspend fun navigateToDocumentationUri(
  uri: String, label: String,
  originTabGroup: TabGroupEntity?,
  originEditor: EditorEntity,
  originOffset: Long,
  windowEntity: WindowEntity,
) {
  // Only the literal lowercase prefixes open in the browser; any other scheme or text is treated
  // as a symbol reference.
  if ((uri.startsWith("http://")) || (uri.startsWith("https://"))) {
    coroutineContext.windowManager.openUrl(uri)
  }
  else {
    // consider it as a link to a symbol defined in source code
    val originSourcePosition = SourcePosition(originEditor.document, originOffset)
    // Throws IllegalArgumentException when no FindSymbolApi service is available at the origin
    // position.
    val serviceEntry = singleService(FindSymbolApi, originEditor.document, originOffset) ?: run {
      throw IllegalArgumentException("Symbol locator service unavailable")
    }
    val located = serviceEntry.api.findSymbolInDocumentation(uri, originSourcePosition)
    // A null result and an Unknown location are handled the same way, by showing the
    // unresolved-symbol dialog.
    if (located == null || located.location == Location.Unknown) {
      change {
        showUnresolvedSymbolDialogNotification(uri, label, windowEntity)
      }
    }
    else {
      // Navigation is placed relative to the origin tab group only if that group still exists;
      // otherwise relativeTo is null.
      val opts = ShowOpts(selectTab = true,
                          showWarningOnServiceError = true,
                          relativeTo = originTabGroup?.takeIfExists(),
                          windowEntity = windowEntity)
      navigate(located.location, opts)
    }
  }
}

/**
 * Shared key that both shows the unresolved-symbol dialog and checks whether one is already open.
 */
val UnresolvedSymbolDialogKey: DialogKey<UnresolvedSymbolDialogDataEntity> = DialogKey("unresolved-symbol-dialog")

private fun ChangeScope.showUnresolvedSymbolDialogNotification(uri: String, label: String, windowEntity: WindowEntity) {
  val existingDialogs = shownDialogs(UnresolvedSymbolDialogKey)
  // While any such dialog is shown, further requests are dropped together with their uri and
  // label.
  if (existingDialogs.isEmpty()) {
    val unresolvedSymbolDialogData = new(UnresolvedSymbolDialogDataEntity) {
      this[UnresolvedSymbolDialogDataEntity.uriAttr] = uri
      this[UnresolvedSymbolDialogDataEntity.labelAttr] = label
    }
    // The dialog closes only on cancel and does not take focus.
    windowEntity.layout().showDialog(
      UnresolvedSymbolDialogKey,
      unresolvedSymbolDialogData,
      enumSetOf(CloseOn.CANCEL),
      DialogFocusPolicy.NON_FOCUSABLE,
    )
  }
}
