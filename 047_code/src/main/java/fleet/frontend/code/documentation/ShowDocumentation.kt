/*
 * Fetches documentation text for an editor position and shows it either as a popup, on an explicit
 * action, or as a hover tooltip merged with daemon markup messages. It also routes documentation
 * links. The action path and the hover path both go through fetchDocumentation, which asks local
 * services before remote ones. Each path then creates its entity inside a change block, after
 * closing the editor's existing popups. Link navigation hands http/https URIs to openUrl and
 * resolves all others through FindSymbolApi. When a link cannot be resolved, a single dialog
 * entity is reused.
 */
package fleet.frontend.code.documentation

import andel.intervals.Interval
import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.byEntityType
import com.jetbrains.rhizomedb.exists
import com.jetbrains.rhizomedb.takeIfExists
import fleet.api.Location
import fleet.common.document.EditorEntity
import fleet.common.document.SourcePosition
import fleet.common.document.createAnchor
import fleet.common.services.services
import fleet.common.services.singleService
import fleet.common.topology.Service
import fleet.compose.foundation.layout.DialogFocusPolicy
import fleet.frontend.actions.actions
import fleet.frontend.code.daemon.DaemonMarkupData
import fleet.frontend.editor.multiCaret
import fleet.frontend.editor.components.closeAllPopups
import fleet.frontend.layout.CloseOn
import fleet.frontend.layout.ShowOpts
import fleet.frontend.layout.TabGroupEntity
import fleet.frontend.layout.WindowEntity
import fleet.frontend.layout.showDialog
import fleet.frontend.navigation.navigate
import fleet.kernel.change
import fleet.kernel.isShared
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.PluginScope
import fleet.kernel.withEntities
import fleet.protocol.code.documentation.DocumentationApi
import fleet.protocol.code.symbols.FindSymbolApi
import fleet.rpc.client.RpcClientException
import fleet.rpc.core.retry
import fleet.util.enumSetOf
import fleet.util.logging.KLogger
import fleet.util.logging.logger
import fleet.util.singleOrNullOrThrow
import kotlin.coroutines.coroutineContext
import elnovia.model.ActionId
import elnovia.model.buildAction
import elnovia.model.components.editor.MarkupData
import elnovia.ui.components.editor.EditorHoverData
import elnovia.windowManagement.extensions.openUrl
import elnovia.windowManagement.extensions.windowManager

private val logger: KLogger by lazy { logger<DocumentationTooltipEntity>() }

private const val showDocumentationName = "Show Documentation"

internal suspend fun performShowDocumentation(editor: EditorEntity) {
  // The primary caret offset is read once, so the fetched text and the popup anchor refer to the
  // same position.
  val offset = editor.multiCaret.primaryCaret.position.offset
  withEntities(editor) {
    val documentationServices = services(DocumentationApi, editor)
    // The wrapper passes the remote call through unchanged, so unlike the hover path, remote
    // exceptions are not caught here.
    val content = fetchDocumentation(documentationServices, editor, offset, remoteServicesWrapper = { remoteServicesCall ->
      remoteServicesCall()
    })
    // Messages are passed as an empty list; content is non-null at this point, which satisfies the
    // require in showDocumentationPopup.
    if (!content.isNullOrBlank()) {
      change {
        showDocumentationPopup(editor, offset, content, emptyList())
      }
    }
  }
}

/**
 * Returns false when the hover has no intervals or has nothing to show, and true once a tooltip
 * change has been issued.
 */
suspend fun tryShowDocumentationTooltip(editorEntity: EditorEntity, hoverData: EditorHoverData): Boolean {
  if (hoverData.intervals.isEmpty()) return false
  val messages = fetchMarkupTooltip(hoverData.intervals)

  val documentationServices = services(DocumentationApi, editorEntity)
  // A RpcClientException from a remote service becomes null, so a failing remote still lets markup
  // messages be shown.
  val content = fetchDocumentation(documentationServices, editorEntity, hoverData.offset, remoteServicesWrapper = { remoteServicesCall ->
    try {
      remoteServicesCall()
    }
    catch (e: RpcClientException) {
      logger.debug(e, "getDocumentation failed due to RPC exception $e. It wont be retried")
      null
    }
  })

  // Either part is enough; for example, blank documentation plus one daemon warning still produces
  // a tooltip.
  if (content.isNullOrBlank() && messages.isEmpty()) {
    return false
  }
  change {
    showDocumentationTooltip(editorEntity, hoverData.intervals, hoverData.offset, content, messages)
  }
  return true
}

/**
 * Keeps only intervals whose data is DaemonMarkupData with a non-null description. Each result
 * carries the interval id, and missing quickFixes become an empty list.
 */
fun fetchMarkupTooltip(intervals: List<Interval<*, MarkupData>>): List<DaemonTooltipData> =
  intervals.mapNotNull {
    when (val data = it.data) {
      is DaemonMarkupData -> data to it.id
      else -> null
    }
  }.mapNotNull { (markup, id) ->
    markup.description?.let { description ->
      DaemonTooltipData(description, markup.severity, markup.quickFixes ?: listOf(), id)
    }
  }

/**
 * Returns null when there are no services. A blank answer counts as absent, so the next service is
 * tried.
 */
internal suspend fun fetchDocumentation(
  documentationServices: Collection<Service<DocumentationApi>>,
  editor: EditorEntity,
  offset: Long,
  remoteServicesWrapper: suspend (
    remoteServicesCall: suspend () -> String?,
  ) -> String?
): String? {
  if (documentationServices.isEmpty()) return null
  // The whole lookup runs inside retry, so the position and the local/remote split are rebuilt on
  // each attempt.
  return retry {
    val position = SourcePosition(editor.document, offset)
    // A service counts as remote when its provider isShared; all others are asked directly.
    val (remote, local) = documentationServices.partition { it.provider.isShared }
    // Local services are asked first; remote ones only through the wrapper
    local.firstNotNullOfOrNull {
      it.api.getDocumentation(position)?.takeIf { it.isNotBlank() }
    } ?: remoteServicesWrapper {
      remote.firstNotNullOfOrNull { service ->
        service.api.getDocumentation(position)?.takeIf { it.isNotBlank() }
      }
    }
  }
}

internal fun ChangeScope.showDocumentationPopup(
  editor: EditorEntity,
  offset: Long,
  documentation: String?,
  messages: List<DaemonTooltipData>,
) {
  // A popup needs at least documentation or one message.
  require(documentation != null || messages.isNotEmpty())
  // If the editor entity has been removed, nothing is created.
  if (editor.exists()) {
    closeAllPopups(editor)
    val anchor = createAnchor(editor.document, offset)
    new(DocumentationPopupEntity::class) {
      this.document = editor.document
      this.anchor = anchor
      this.editor = editor
      this.content = documentation
      this.errorMessages = messages
      // A new popup starts with no fixes counted and no pending Alt+Enter or primary-fix
      // application.
      fixesCount = 0
      applyAltEnter = false
      applyPrimaryFix = false
    }
  }
}

private fun ChangeScope.showDocumentationTooltip(editor: EditorEntity,
                                                 intervals: List<Interval<Long, MarkupData>>,
                                                 offset: Long,
                                                 content: String?,
                                                 messages: List<DaemonTooltipData>) {
  if (editor.exists()) {
    // A tooltip for the same intervals is already shown, so it is not created again
    val reuseTooltip =
      byEntityType(DocumentationTooltipEntity::class).any { it.intervals == intervals }
    if (!reuseTooltip) {
      closeAllPopups(editor)
      val anchor = createAnchor(editor.document, offset)
      new(DocumentationTooltipEntity::class) {
        this.anchor = anchor
        this.intervals = intervals
        this.editor = editor
        this.document = editor.document
        this.content = content
        this.errorMessages = messages
        fixesCount = 0
        applyAltEnter = false
        applyPrimaryFix = false
      }
    }
  }
}

/**
 * Bound to Meta+Ctrl+Q and available only in a CodeEditorState; dispatch takes the editor from the
 * UI data snapshot.
 */
private fun showDocumentationAction(pluginScope: PluginScope) = buildAction(ActionId("editor/show-documentation"), showDocumentationName) {
  keys = key {
    keyPressed(Keys.q, KeyModifier.META, KeyModifier.CTRL)
  }
  where = { editorState is CodeEditorState }
  dispatch = actionBlock {
    editorState.editor.getUiDataUsing {
      shared { ctx ->
        performShowDocumentation(ctx.data(UiDataSnapshot.EditorKey))
      }
    }
  }
}

fun ContributionScope.documentationExtensions() {
  actions(showDocumentationAction(contributorScope))
}

suspend fun navigateToDocumentationUri(
  uri: String,
  label: String,
  originTabGroup: TabGroupEntity?,
  originEditor: EditorEntity,
  originOffset: Long,
  windowEntity: WindowEntity,
) {
  // Only these exact lowercase prefixes go to openUrl; every other URI is treated as a symbol
  // reference.
  if (uri.startsWith("http://") || uri.startsWith("https://")) {
    coroutineContext.windowManager.openUrl(uri)
    return
  }
  val originSourcePosition = SourcePosition(originEditor.document, originOffset)
  // Throws when no FindSymbolApi service covers the origin position.
  val findSymbolService =
    singleService(FindSymbolApi, originEditor.document, originOffset) ?: throw IllegalArgumentException("Symbol locator service unavailable")

  val symbol = findSymbolService.api.findSymbolInDocumentation(uri, originSourcePosition)

  // A null symbol and a symbol with Location.Unknown are both reported as unresolved.
  if (symbol == null || symbol.location == Location.Unknown) {
    change {
      showUnresolvedSymbolDialogNotification(uri, label, windowEntity)
    }
  }
  else {
    // The origin tab group is reused only if it still exists; otherwise null is passed.
    navigate(symbol.location, opts = ShowOpts(
      putInFront = true,
      focus = true,
      tabGroup = originTabGroup?.takeIfExists(),
      windowEntity = windowEntity
    ))
  }
}

private fun ChangeScope.showUnresolvedSymbolDialogNotification(
  uri: String,
  label: String,
  windowEntity: WindowEntity,
) {
  // At most one such dialog is expected, and more than one throws. An existing dialog just gets
  // the new uri and label instead of a second dialog being created.
  val dialog = byEntityType(UnresolvedSymbolDialogEntity::class).singleOrNullOrThrow()?.let {
    it.uri = uri
    it.label = label
    it
  } ?: new(UnresolvedSymbolDialogEntity::class) {
    this.uri = uri
    this.label = label
    // Focus policy and close behaviour are set only when the dialog is first created.
    this.focusPolicy = DialogFocusPolicy.NON_FOCUSABLE
    this.closeOn = enumSetOf(CloseOn.CANCEL)
  }

  windowEntity.showDialog(dialog)
}
