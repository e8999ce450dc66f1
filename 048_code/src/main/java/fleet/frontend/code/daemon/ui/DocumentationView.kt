/*
 * Builds the view for documentation entities at an editor offset: the raw documentation HTML is
 * cleaned, its colors are replaced with theme colors, and it is split into a definition part and a
 * body, then shown in a vertically scrolling popup above any error messages and quick fixes for
 * that offset. documentationView drives the flow: cleanHtml and the regex helpers below prepare
 * the markup, documentationStyleSheet builds CSS from the current theme, and DocumentationLayout
 * stacks the header over the body. Fixes are fetched into a remembered state that ErrorsView
 * reads. applyPrimaryFix and allFixesPopupEntity turn one chosen fix, or the whole list, into
 * alt-enter entities inside a change transaction.
 */
package fleet.frontend.code.daemon.ui

import andel.text.TextRange
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.sizeIn
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.PointerEventType
import androidx.compose.ui.input.pointer.isPrimaryPressed
import androidx.compose.ui.input.pointer.onPointerEvent
import androidx.compose.ui.layout.Layout
import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.MeasureResult
import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.layout.Placeable
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.DpOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.exists
import fleet.util.logging.KLogger
import fleet.util.logging.KLoggers
import fleet.common.document.DocumentComponentEntity
import fleet.common.document.EditorEntity
import fleet.common.document.createAnchor
import fleet.compose.theme.defaultPopupModifier
import fleet.compose.theme.launchRestart
import fleet.compose.theme.theme
import fleet.compose.theme.components.UiText
import fleet.compose.theme.graphics.toStringNoAlpha
import fleet.compose.theme.keys.TextStyleKeys
import fleet.compose.theme.keys.ThemeKeys
import fleet.compose.theme.keys.textAttrs
import fleet.compose.theme.layout.topDialog
import fleet.compose.theme.text.TextAttributes
import fleet.compose.theme.text.TextSpec
import fleet.compose.theme.text.textSpec
import fleet.frontend.LocalPluginScope
import fleet.frontend.dialogRenderer
import fleet.frontend.editorPopupRenderer
import fleet.frontend.actions.tabGroup
import fleet.frontend.actions.windowEntity
import fleet.frontend.code.documentation.BaseDocEntity
import fleet.frontend.code.documentation.DaemonTooltipData
import fleet.frontend.code.documentation.DocumentationPopupEntity
import fleet.frontend.code.documentation.DocumentationTooltipEntity
import fleet.frontend.code.documentation.UnresolvedSymbolDialogDataEntity
import fleet.frontend.code.documentation.UnresolvedSymbolDialogKey
import fleet.frontend.editor.EditorComponentEntity
import fleet.frontend.editor.components.EditorPopupEntity
import fleet.frontend.editor.components.closeAllPopups
import fleet.frontend.icons.IconKeys
import fleet.frontend.layout.DialogEntity
import fleet.frontend.ui.components.ActionGhostButton
import fleet.kernel.change
import fleet.kernel.saga
import fleet.kernel.withEntities
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.PluginScope
import fleet.protocol.code.daemon.DaemonApi
import fleet.util.enumSetOf
import fleet.util.max
import kotlinx.collections.immutable.persistentHashMapOf
import kotlinx.coroutines.Job
import elnovia.ElnoviaContext
import elnovia.model.CommonTrigger
import elnovia.model.Theme
import elnovia.model.editorScheme
import elnovia.ui.components.ScrollBarVisibility
import elnovia.ui.components.awt.Hyperlink
import elnovia.ui.components.scroll
import elnovia.ui.core.ScrollDirection
import elnovia.ui.events.HandlerScope

/**
 * Registers renderers for the documentation popup entity, the tooltip entity and the
 * unresolved-symbol dialog key, each with its own closure.
 */
fun ContributionScope.documentationPopupView() {
  editorPopupRenderer(DocumentationPopupEntity, DocumentationViewDocumentationPopupViewClosure)
  editorPopupRenderer(DocumentationTooltipEntity, DocumentationViewDocumentationPopupViewClosure2)
  dialogRenderer(UnresolvedSymbolDialogKey,
                 DocumentationViewDocumentationPopupViewClosure3,
                 DocumentationViewDocumentationPopupViewClosure4)
}


/**
 * When closeOnPointerExit is true, a pointer leaving the popup triggers a change on the popup
 * entity; fixes are fetched only when the editor's document is writable.
 */
@Composable
fun ElnoviaContext.documentationView(popupEntity: BaseDocEntity, closeOnPointerExit: Boolean) {
  val padding = 12.dp
  val errorMessages = popupEntity.errorMessages
  // The style block is read from the raw content, because cleanHtml removes every style section
  // from the markup it returns.
  val headStyle = popupEntity.content?.let { extractInternalStyle(it) }
  val content = popupEntity.content?.let { cleanHtml(it) }
  // A null content gives a null definition and body; takeIfNotEmpty turns empty parts into null,
  // so an empty definition produces no header.
  val (definition, body) = content?.splitDefinitionAndContent()?.takeIfNotEmpty()
                           ?: (null to null)
  // The document's own style rules come after the themed sheet, so they take precedence over
  // themed rules of equal specificity.
  val stylesheet = documentationStyleSheet() + headStyle
  val pluginScope = LocalPluginScope.current
  val editor = popupEntity.editor
  val offset = popupEntity.anchor.offset

  // The window and tab group are read from the handler's action context when a link is activated,
  // not when the popup is composed.
  val openDocumentationHyperlink = fun HandlerScope.(hyperlink: Hyperlink) {
    val window = actionContext.windowEntity
    val tabGroup = actionContext.tabGroup
    pluginScope.saga(popupEntity, editor, window,
                     body = DocumentationViewDocumentationViewOpenDocumentationHyperlinkClosure1x1(hyperlink, tabGroup, editor, offset, window))
  }

  // Remembered across recompositions; null means the fixes are not loaded yet, and ErrorsView
  // shows no fix row while it is null.
  val fixes = remember { mutableStateOf<List<DaemonFix>?>(null) }
  // Read-only documents never fetch fixes, so fixes stays null and no fix row appears.
  if (editor.document.writable) {
    launchRestart(errorMessages) {
      // The popup entity may already be deleted by the time this block runs; no fetch or change is
      // done then.
      if (popupEntity.exists()) {
        // Clears the previous result first, so a list fetched for earlier error messages is not
        // shown while the new fetch runs.
        fixes.value = null
        // Queries a zero-width range at the anchor offset, asks only for error and inspection
        // fixes, skips highlights, and takes the first element of the returned pair.
        val fetchedFixes = collectFixes(
          editor = editor,
          cancelOnEdit = true,
          range = TextRange(offset, offset),
          collectHighLights = false,
          quickFixTypes = enumSetOf(DaemonApi.QuickFixType.ErrorFix, DaemonApi.QuickFixType.InspectionFix)
        ).first
        fixes.value = fetchedFixes

        // The fetched list goes into the shared state and into a transaction on the popup entity,
        // in that order.
        change(DocumentationViewDocumentationViewClosure1x1(popupEntity, fetchedFixes))
      }
    }
  }
  scroll(
    direction = ScrollDirection.VERTICAL,
    scrollBarVisibility = ScrollBarVisibility(true, useFadeAnimation = true),
    modifier = defaultPopupModifier
      .onPointerEvent(PointerEventType.Exit) { pointerEvent ->
        if (closeOnPointerExit && !pointerEvent.buttons.isPrimaryPressed) {
          // The primary-button check keeps a drag that leaves the popup, such as a text selection
          // or scrollbar drag, from triggering this change.
          pluginScope.changeAsync(DocumentationViewDocumentationViewClosure2x1(popupEntity))
        }
      }
      .sizeIn(
        minHeight = 40.dp,
        maxWidth = 800.dp,
        maxHeight = 500.dp
      )
  ) {
    // The header slot is used when there is an error message or a non-empty definition.
    val hasHeader = errorMessages.isNotEmpty() || definition != null
    DocumentationLayout(
      header = DocumentationViewDocumentationViewClosure3x1(
        hasHeader,
        errorMessages,
        fixes,
        popupEntity,
        definition,
        padding,
        stylesheet,
        openDocumentationHyperlink
      ),
      modifier = Modifier
        .padding(padding),
      verticalArrangement = Arrangement.spacedBy(8.dp),
      contents = DocumentationViewDocumentationViewClosure3x2(
        body,
        hasHeader,
        stylesheet,
        openDocumentationHyperlink,
        padding
      )
    )
  }
}

/**
 * Errors are listed 8dp apart, and the first fix, if any, is shown 24dp in below them in a row
 * that also receives the full list.
 */
@Composable
internal fun ElnoviaContext.ErrorsView(
  errorMessages: List<DaemonTooltipData>,
  fixesState: State<List<DaemonFix>?>,
  entity: BaseDocEntity,
  modifier: Modifier = Modifier
) {
  val pluginScope = LocalPluginScope.current
  // A 300dp minimum width applies to the whole column, so short error messages still get a wide
  // panel.
  val modifier = modifier.widthIn(min = 300.dp)
  Column(
    modifier = modifier,
    verticalArrangement = Arrangement.spacedBy(6.dp)) {
    val errorsVerticalArrangement = Arrangement.spacedBy(8.dp)
    Column(
      verticalArrangement = errorsVerticalArrangement,
      content = DocumentationViewErrorsViewClosure1x1(errorMessages)
    )

    val fixes = fixesState.value
    // The head of the fetched list is treated as the best fix; a null or empty list shows no row.
    val bestFix = fixes?.firstOrNull()
    if (bestFix != null) {
      val modifier = Modifier.padding(start = 24.dp)
      Row(modifier, content = DocumentationViewErrorsViewClosure1x2(entity, bestFix, pluginScope, fixes))
    }
  }
}

/**
 * Suspends until the change that receives the editor, fixes, point and offset has run inside the
 * editor's entity scope.
 */
internal suspend fun allFixes(
  editor: EditorEntity,
  fixes: List<DaemonFix>,
  point: DpOffset?,
  offset: Long,
) {
  withEntities(editor) {
    change(DocumentationViewAllFixesClosure2x1(editor, fixes, point, offset))
  }
}

/**
 * Works as a toggle: if a DocAltEnterEntity is found it is deleted, and otherwise one is created
 * for this single fix and the fix is applied.
 */
internal fun ChangeScope.applyPrimaryFix(
  pluginScope: PluginScope,
  editorEntity: EditorEntity,
  fix: DaemonFix,
  offset: Long,
  point: DpOffset?,
  applyingPrimaryFixShortcut: MutableState<Boolean>?
) {
  // Found only when the previous invocation's entity still exists; that is what turns a second
  // invocation into a cancel.
  val shortcutPopups = DocAltEnterEntity.singleOrNull()
  if (shortcutPopups == null) {
    closeAllPopups(editorEntity)
    DocumentationView.logger.debug { "Creating altEnterEntity for primary fix" }
    // The fix is both the only quick fix and the preselected one, the entity is modal, and its
    // target is a zero-width range at the offset; a fresh Job is stored for the result.
    val altEnterEntity = new(DocAltEnterEntity) {
      it[DocumentComponentEntity.documentAttr] = editorEntity.document
      it[EditorComponentEntity.editorAttr] = editorEntity
      it[AltEnterEntity.quickFixesAttr] = listOf(fix)
      it[AltEnterEntity.modalAttr] = true
      it[AltEnterEntity.targetOffsetAttr] = TextRange(offset, offset)
      it[AltEnterEntity.fixConfirmedAttr] = false
      it[AltEnterEntity.descriptionHeaderAttr] = null
      it[AltEnterEntity.fetchedInsertionsAttr] = persistentHashMapOf()
      it[AltEnterEntity.currentFixSettingsAttr] = persistentHashMapOf()
      it[AltEnterEntity.selectedIndexForDetailAttr] = null
      it[AltEnterEntity.settingDialogsIndicesAttr] = null
      it[AltEnterEntity.postlinePopupAttr] = false
      it[AltEnterEntity.modeAttr] = AltEnterEntity.Mode.Production
      it[AltEnterEntity.preselectedFixToApplyAttr] = fix
      it[AltEnterEntity.resultApplyingJobAttr] = Job()
    }
    // Runs outside this transaction, after the entity created above is committed.
    pluginScope.saga(editorEntity) {
      applyFixOrPrepareFirstPage(
        altEnterEntity,
        fix,
        pluginScope,
        point
      )
      // The shortcut flag is reset only after applyFixOrPrepareFirstPage returns.
      applyingPrimaryFixShortcut?.value = false
    }
  }
  else {
    // Nothing new is created on this branch and the shortcut flag is left unchanged.
    delete(shortcutPopups)
  }
}

/**
 * Stacks the header over the contents; with a header, every content child is measured at exactly
 * the header's width, and without one at up to the incoming maximum width.
 */
@Composable
private fun ElnoviaContext.DocumentationLayout(
  header: @Composable ElnoviaContext.() -> Unit,
  modifier: Modifier = Modifier,
  verticalArrangement: Arrangement.Vertical = Arrangement.Top,
  contents: @Composable ElnoviaContext.() -> Unit
) {
  // Compose's multi-content Layout gives each lambda its own measurable list, so index 0 holds the
  // header's children and index 1 the contents' children.
  val contentsList = listOf<@Composable ElnoviaContext.() -> Unit>({ header() }, { contents() })

  // Remembered per arrangement so the policy is not rebuilt on every recomposition.
  val measurePolicy: MeasureScope.(List<List<Measurable>>, Constraints) -> MeasureResult = remember(verticalArrangement) {
    { measurables, constraints ->
      val headerMeasurables = measurables[0].singleOrNull()
      val contentsMeasurables = measurables[1]
      val contentsPlaceables = arrayOfNulls<Placeable>(contentsMeasurables.size)

      // The header may be smaller than any minimum passed in, so its own size sets the width the
      // contents get.
      val looseConstraints = constraints.copy(minWidth = 0, minHeight = 0)
      val headerPlaceable = headerMeasurables?.measure(looseConstraints)
      // Example: maxHeight 500 and a header 40 high leave 460 for the first content; a first
      // content 100 high leaves 360 for the next one.
      var parentHeight = constraints.maxHeight - (headerPlaceable?.height ?: 0)
      // Starts at the header width; without a header the widest content sets the width.
      var parentWidth = headerPlaceable?.width ?: 0

      // With a header, the contents are measured at exactly the header's width.
      val minWidth = headerPlaceable?.width ?: 0
      val maxWidth = headerPlaceable?.width ?: constraints.maxWidth

      contentsMeasurables.forEachIndexed { index, measurable ->
        val minHeight = 0
        // Each content gets the height left over by the header and the contents before it; under a
        // vertical scroll, whose height has no bound, it gets no bound either.
        val maxHeight = if (constraints.hasBoundedHeight) parentHeight else Constraints.Infinity
        val placeable = measurable.measure(Constraints(minWidth, maxWidth, minHeight, maxHeight))
        parentHeight -= placeable.height
        parentWidth = max(parentWidth, placeable.width)
        contentsPlaceables[index] = placeable
      }


      // With a header this equals the header width, since the contents were measured at exactly
      // that width.
      val width = parentWidth
      val placeables = sequenceOf(listOfNotNull(headerPlaceable).asSequence(), contentsPlaceables.asSequence().filterNotNull()).flatten()
      val heights = placeables.map(DocumentationViewDocumentationLayoutPlaceablesHeightsClosure3x1x1).toList().toIntArray()
      val y = IntArray(heights.size) // array of zeros
      // Find the y coordinates of all the composables.
      verticalArrangement.run { arrange(constraints.maxHeight, heights, y) }
      // The total height is the bottom edge of the last placeable. Example: header 40 and content
      // 100 with spacedBy(8dp), if 8dp is 8px, give y = [0, 48] and height 148.
      val height = y.last() + heights.last()
      layout(width, height, placementBlock = DocumentationViewDocumentationLayoutClosure3x1x2(placeables, y))
    }
  }

  // The list-of-lists policy is wrapped into the measure-policy interface that Layout expects.
  Layout(contentsList, modifier, DocumentationViewSamAndroidxComposeUiLayoutMultiContentMeasurePolicyClosure0(measurePolicy))
}


/**
 * Unlike applyPrimaryFix, this keeps the whole fix list with no preselected fix, sets the popup
 * point and an anchor at the offset, and neither closes nor deletes other popups; the caller gets
 * the new entity.
 */
internal fun ChangeScope.allFixesPopupEntity(
  editor: EditorEntity,
  fixes: List<DaemonFix>,
  point: DpOffset?,
  offset: Long
): AltEnterPopupEntity {
  val allFixesEntity = new(AltEnterPopupEntity) {
    it[DocumentComponentEntity.documentAttr] = editor.document
    it[AltEnterEntity.quickFixesAttr] = fixes
    it[AltEnterEntity.modalAttr] = true
    it[AltEnterEntity.targetOffsetAttr] = TextRange(offset, offset)
    it[AltEnterEntity.descriptionHeaderAttr] = null
    it[AltEnterEntity.fetchedInsertionsAttr] = persistentHashMapOf()
    it[AltEnterEntity.currentFixSettingsAttr] = persistentHashMapOf()
    it[AltEnterEntity.selectedIndexForDetailAttr] = null
    it[AltEnterEntity.settingDialogsIndicesAttr] = null
    it[EditorPopupEntity.pointAttr] = point
    it[EditorPopupEntity.anchorAttr] = createAnchor(editor.document, offset)
    it[AltEnterEntity.postlinePopupAttr] = false
    it[EditorComponentEntity.editorAttr] = editor
    it[AltEnterEntity.modeAttr] = AltEnterEntity.Mode.Production
    it[AltEnterEntity.preselectedFixToApplyAttr] = null
    it[AltEnterEntity.fixConfirmedAttr] = false
    it[AltEnterEntity.resultApplyingJobAttr] = Job()
  }
  return allFixesEntity
}

/**
 * Shows the user entity's label in quotes next to a cancel ghost button, in a top dialog row.
 */
@Composable
internal fun ElnoviaContext.unresolvedSymbolDialogView(dialog: DialogEntity<UnresolvedSymbolDialogDataEntity>, modifier: Modifier = Modifier) {
  Row(modifier = modifier.topDialog(ThemeKeys.TabPanelBackground, null).padding(horizontal = 16.dp, vertical = 6.dp), verticalAlignment = Alignment.CenterVertically) {
    UiText(text = "Could not resolve \"${dialog.userEntity.label}\"")
    Spacer(modifier = Modifier.width(12.dp))
    ActionGhostButton(CommonTrigger.Cancel,
                      IconKeys.close)
  }
}

/**
 * Dp sizes are written as their numeric value with a px unit, so 12.dp becomes "12.0px" and the
 * border's 1.dp becomes "1.0px".
 */
@Composable
fun ElnoviaContext.documentationStyleSheet(): String {
  // The code styles start from the same default text spec as the body and then set code in a
  // monospace font.
  val codeStyles = textSpec(TextStyleKeys.Default).styles() + "\nfont-family: monospace;"
  val defaultStyles = textSpec(TextStyleKeys.Default).styles()
  val boldDefaultStyles = textSpec(TextStyleKeys.DefaultSemiBold).styles()
  val text = theme[ThemeKeys.TextPrimary].toStringNoAlpha()
  val textLink = theme[ThemeKeys.LinkTextDefault].toStringNoAlpha()
  val separatorColor = theme[ThemeKeys.SeparatorDefault].toStringNoAlpha()
  // The monospace declaration in the code block comes after the default font-family, so CSS uses
  // it for pre and code.
  return """
    body {
      $defaultStyles
      color: $text;
      overflow-wrap: anywhere;
      white-space: pre-wrap;
    }
    h1,
    h2,
    h3,
    h4,
    h5,
    h6 {
      $boldDefaultStyles
    }
    section {
      margin-left: ${20.dp.value}px;
    }
    pre,
    code {
      $codeStyles
    }
    pre,
    p,
    table {
      margin-top: ${12.dp.value}px;
    }
    td p {
      margin-top: 0;
    }
    a {
      color: $textLink;
    }
    .definition pre {
      margin: 0;
    }
    .bottom {
      margin-top: ${16.dp.value}px;
    }
    hr {
      border: none;
      margin: none;
      padding: none;
      margin-top: ${8.dp.value}px;
      margin-bottom: ${8.dp.value}px;
      ${"border-top: ${1.dp.value}px solid $separatorColor;"}
    }
    s {
      text-decoration: line-through
    }
    em {
      font-style: italic;
    }
    strong {
      font-weight: bold;
    }
    blockquote {
      margin-top: ${4.dp.value}px;
      padding-left: ${12.dp.value}px;
      border-left: ${2.dp.value}px solid $separatorColor;
    }
  """.trimIndent()
}

/**
 * Zero letter or word spacing is written as normal and other values as their number in px, for
 * example 0.5.sp gives 0.5px; a null line height is written as normal.
 */
private fun TextSpec.styles(): String =
  """
  font-family: ${fontSpec.family};
  font-size: ${fontSpec.size.value}px;
  font-style: ${if (fontSpec.italic) "italic" else "normal"};
  font-weight: ${fontSpec.weight};
  line-height: ${lineHeight ?: "normal"};
  letter-spacing: ${if (letterSpacing == 0.sp) "normal" else "${letterSpacing.value}px"};
  word-spacing: ${if (wordSpacing == 0.sp) "normal" else "${wordSpacing.value}px"};
""".trimIndent()

/**
 * Order matters: colors are replaced before the head and style sections are removed, and the html
 * and body prefixes are removed only when the string starts with them exactly, case-sensitive and
 * with no leading whitespace. For a trailing "</body></html>", "</html>" goes first and then
 * "</body>".
 */
@Composable
private fun ElnoviaContext.cleanHtml(html: String): String =
  html.stripIconTags()
    .stripMaliciousAttributesAndStyleValues()
    .replaceIntelliJInlineColorsWithTheme(theme)
    .stripHeadSection()
    .stripStyleSection()
    .removePrefix("<html>")
    .removePrefix("<body>")
    .removeSuffix("</html>")
    .removeSuffix("</body>")
    .moveBottomTagToEnd()

/**
 * Removes each icon tag together with one directly following non-breaking-space entity.
 */
private val iconTagRegex = Regex("<icon [^>]+>(&nbsp;)?", RegexOption.IGNORE_CASE)
private fun String.stripIconTags(): String = replace(iconTagRegex, "")

private val headTagRegex = Regex("<head>(.*?)</head>", RegexOption.IGNORE_CASE)
/**
 * Only the inner text of the first style block is returned, or an empty string when there is none.
 */
private fun extractInternalStyle(html: String): String =
  html.stripMaliciousAttributesAndStyleValues()
    .let {
      styleTagRegex.find(it)?.groupValues?.get(1) ?: ""
    }

private fun String.stripHeadSection(): String = replace(headTagRegex, "")

/**
 * Dot-matches-all lets a style block span lines, and the lazy body makes each block match
 * separately.
 */
private val styleTagRegex = Regex("<style[^>]*>(.*?)</style>", setOf(RegexOption.IGNORE_CASE, RegexOption.DOT_MATCHES_ALL))
private fun String.stripStyleSection(): String = replace(styleTagRegex, "")

// Strips resource-loading attributes (`src`, `href`, `background`, ...) and `url()` values inside `style`
// attributes whose value starts with a backslash, keeping the rest of the tag.
private val maliciousAttributeRegex = Regex("""(<[^<>]+)""" +
                                            "(?:src|href|background|cite|action|formaction|icon|manifest|poster|longdesc|profile|usemap|classid|codebase|data)" +
                                            """\s*=\s*(?:\\[^'"`<>\s]+\s|'\\[^']+'|"\\[^"]+")([^<>]*>)""",
                                            RegexOption.IGNORE_CASE)
/**
 * Each of the five alternatives captures the text before and after one url() declaration. Example:
 * <span style="color:red;background:url(\x)"> becomes <span style="color:red;">.
 */
private val maliciousStyleValueRegex = Regex("""(<[^<>]+style\s*=\s*)(?:([^'"`<>\s]*;)?[a-z\-]+\s*:\s*url\(\\[^'"`<>\s]+\);?([^'"`<>\s]*)|('(?:[^']*;)?)\s*[a-z\-]+\s*:\s*url\(\\[^']+\)\s*;?([^']*')|("(?:[^"]*;)?)\s*[a-z\-]+\s*:\s*url\(\\[^"]+\)([^"]*")|('(?:[^']*;)?)\s*[a-z\-]+\s*:\s*url\("\\[^"]+"\)\s*;?([^']*')|("(?:[^"]*;)?)\s*[a-z\-]+\s*:\s*url\('\\[^']+'\)([^"]*"))([^<>]*>)""",
                                             RegexOption.IGNORE_CASE)

/**
 * Only one style alternative can match, so its two groups are kept and the groups of the other
 * alternatives add nothing to the result.
 */
private fun String.stripMaliciousAttributesAndStyleValues() = replace(maliciousAttributeRegex, "$1$2")
  .replace(maliciousStyleValueRegex, "$1$2$3$4$5$6$7$8$9$10$11$12")

/**
 * The pattern is not anchored at the start: the first bottom div, with the whitespace before it,
 * swaps places with everything after it, and text before it stays where it is.
 */
private val bottomTagAtBeginningRegex = Regex("([\\n\\r\\s]*<div class=['\"]?bottom['\"]?>.*?</div>)(.*)$",
                                              setOf(RegexOption.IGNORE_CASE, RegexOption.DOT_MATCHES_ALL))

// Moves a leading `bottom` div block behind the rest of the markup.
private fun String.moveBottomTagToEnd(): String = replace(bottomTagAtBeginningRegex, "$2$1")

/**
 * An optional code element around the definition div is matched with it, and the div's body ends
 * at the first closing div.
 */
private val definitionMarkupRegex = Regex("(<code>)?(<div class=['\"]?definition['\"]?" +
                                          ">(.*?)((\\?R)|</div>))(</code>)?",
                                          setOf(RegexOption.IGNORE_CASE, RegexOption.DOT_MATCHES_ALL))

/**
 * The greedy prefix reaches the last div whose class contains "content"; group 1 is everything
 * before it and needs at least one character.
 */
private val contentWithPrecedingMarkupRegex = Regex("^(.+)<div class=['\"]?([^>]*?)content([^>])*?['\"]?>",
                                                    setOf(RegexOption.IGNORE_CASE, RegexOption.DOT_MATCHES_ALL))

/**
 * Contributes one outer group plus three inner groups to any regex it is embedded in, which shifts
 * the numbers of later groups; the replacement lambdas therefore take trailing text from
 * groupValues.last().
 */
private val cssColorLiteralRegexFragment =
  "(#(?:[0-9a-f]{2}){2,4}|(#[0-9a-f]{3})|(rgb|hsl)a?\\((-?\\d+%?[,\\s]+){2,3}\\s*[\\d\\.]+%?\\)|" +
  "black|silver|gray|whitesmoke|maroon|red|purple|fuchsia|green|lime|olivedrab|yellow|navy|blue|teal|aquamarine|orange|aliceblue|" +
  "antiquewhite|aqua|azure|beige|bisque|blanchedalmond|blueviolet|brown|burlywood|cadetblue|chartreuse|chocolate|coral|cornflowerblue|" +
  "cornsilk|crimson|currentcolor|darkblue|darkcyan|darkgoldenrod|darkgray|darkgreen|darkgrey|darkkhaki|darkmagenta|darkolivegreen|darkorange|" +
  "darkorchid|darkred|darksalmon|darkseagreen|darkslateblue|darkslategray|darkslategrey|darkturquoise|darkviolet|deeppink|deepskyblue|dimgray|" +
  "dimgrey|dodgerblue|firebrick|floralwhite|forestgreen|gainsboro|ghostwhite|goldenrod|gold|greenyellow|grey|honeydew|hotpink|indianred|indigo|" +
  "ivory|khaki|lavenderblush|lavender|lawngreen|lemonchiffon|lightblue|lightcoral|lightcyan|lightgoldenrodyellow|lightgray|lightgreen|lightgrey|" +
  "lightpink|lightsalmon|lightseagreen|lightskyblue|lightslategray|lightslategrey|lightsteelblue|lightyellow|limegreen|linen|mediumaquamarine|" +
  "mediumblue|mediumorchid|mediumpurple|mediumseagreen|mediumslateblue|mediumspringgreen|mediumturquoise|mediumvioletred|midnightblue|mintcream|" +
  "mistyrose|moccasin|navajowhite|oldlace|olive|orangered|orchid|palegoldenrod|palegreen|paleturquoise|palevioletred|papayawhip|peachpuff|peru|" +
  "pink|plum|powderblue|rosybrown|royalblue|saddlebrown|salmon|sandybrown|seagreen|seashell|sienna|skyblue|slateblue|slategray|slategrey|snow|" +
  "springgreen|steelblue|tan|thistle|tomato|transparent|turquoise|violet|wheat|white|yellowgreen|rebeccapurple)"

private const val cssFontWeightValueRegexFragment = "(normal|bold|lighter|bolder|100|200|300|400|500|600|700|800|900)"

/**
 * Group 1 is the tag, group 2 the style text before color, group 3 the color, and any matched
 * font-weight is dropped in the rewrite.
 */
private val intelliJHtmlTextStyleAttributeRegex =
  ("<([^>]+)\\sstyle=([\"'][^>]*)color:\\s*$cssColorLiteralRegexFragment" +
   "(?:;\\s*font-weight:\\s*$cssFontWeightValueRegexFragment)?([^>]*)>").toRegex(RegexOption.IGNORE_CASE)
/**
 * Has no font-weight part, so here the last group is group 6.
 */
private val htmlColorAttributeRegex = ("<([^>]+)\\scolor=[\"']?$cssColorLiteralRegexFragment[\"']?([^>]*)>").toRegex(RegexOption.IGNORE_CASE)
private val htmlBgColorAttributeRegex = ("<([^>]+)\\sbgcolor=[\"']?$cssColorLiteralRegexFragment[\"']?([^>]*)>").toRegex(RegexOption.IGNORE_CASE)
/**
 * Lookups are exact string matches against these lower-case keys, so a named color such as red
 * finds no entry and is logged as unmapped.
 */
private val intelliJTextStyleReplacementMap = mapOf(
  "#000080" to editorScheme.keyword,
  "#000000" to editorScheme.`class`,
  "#2d2d80" to editorScheme.keyword,
  "#000043" to editorScheme.keyword,
  "#008000" to editorScheme.string,
  "#2d802d" to editorScheme.string,
  "#808000" to editorScheme.metadata,
  "#660e7a" to editorScheme.field,
  "#0000ff" to editorScheme.metadata,
  "#20999d" to editorScheme.typeParameter,
  "#808080" to editorScheme.comment,
  "#ff0000" to editorScheme.error,
  "#660000" to editorScheme.parameter,
  "#458383" to editorScheme.variable,
  "#914c07" to editorScheme.staticMethod,
)

/**
 * Splits documentation HTML into the definition part (if present) and the content part.
 * @return
 * A pair of two texts. The first text is the markup preceding the content `<div>` matched by [contentWithPrecedingMarkupRegex],
 *   or else the first whole [definitionMarkupRegex] match. The second text is the rest of the input after that first part.
 *
 * If neither regex matches, the entire input text is returned as the second part of the returned pair.
 */
private fun String.splitDefinitionAndContent(): Pair<String?, String> =
  contentWithPrecedingMarkupRegex.matchAt(this, 0)
    ?.let { it.groupValues[1] to substring(it.groups[1]!!.range.last + 1) }
  ?: definitionMarkupRegex.find(this)?.let { it.value to substring(it.groups[0]!!.range.last + 1) }
    ?: (null to this)

private fun Pair<String?, String>.takeIfNotEmpty(): Pair<String?, String?> =
  first?.takeIf { it.isNotEmpty() } to second.takeIf { it.isNotEmpty() }


// Replaces the fixed IntelliJ colors in the markup with the current theme's editor colors.
private fun String.replaceIntelliJInlineColorsWithTheme(theme: Theme): String =
  replace(intelliJHtmlTextStyleAttributeRegex) { match ->
    val precedingTagNameAndAttributes = match.groupValues[1]
    // Includes the opening quote of the style attribute, and the last group carries the closing
    // quote.
    val precedingStyles = match.groupValues[2]
    val colorLiteral = match.groupValues[3]
    val succeedingStylesAndAttributes = match.groupValues.last()
    val attributes = theme.replacementTextAttributesForIntelliJColorLiteral(colorLiteral)
    if (attributes != null) {
      // The color comes from the theme foreground, else the decoration color, else the original
      // literal. Example: <span style="color:#008000"> becomes <span
      // style="color:C;font-weight:normal;font-style:normal;">, with C the string attribute color.
      val replacementColorLiteral = attributes.foregroundColor?.toStringNoAlpha()
                                    ?: attributes.decoration?.color?.toStringNoAlpha()
                                    ?: colorLiteral
      val replacementFontWeightLiteral = if (attributes.fontModifier?.bold == true) "bold" else "normal"
      val replacementFontStyleLiteral = if (attributes.fontModifier?.italic == true) "italic" else "normal"
      "<" +
      precedingTagNameAndAttributes + " style=" + precedingStyles +
      "color:${replacementColorLiteral};" +
      "font-weight:${replacementFontWeightLiteral};" +
      "font-style:${replacementFontStyleLiteral};" +
      succeedingStylesAndAttributes + ">"
    }
    else {
      // An unmapped color keeps its original literal.
      DocumentationView.logger.warn { "Unmapped documentation color \"$colorLiteral\" encountered in markup: $this" }
      "<" +
      precedingTagNameAndAttributes + " style=" + precedingStyles + "color:" + colorLiteral +
      succeedingStylesAndAttributes + ">"
    }
  }
    .replace(htmlColorAttributeRegex) { match ->
      val precedingTagNameAndAttributes = match.groupValues[1]
      // Only the foreground color is used here, with no fallback to a decoration color.
      val colorLiteral = match.groupValues[2]
      val attributes = theme.replacementTextAttributesForIntelliJColorLiteral(colorLiteral)
      val replacementColorLiteral = attributes?.foregroundColor?.toStringNoAlpha()
                                    ?: run {
                                      DocumentationView.logger.warn { "Unmapped documentation color \"$colorLiteral\" encountered in markup: $this" }
                                      colorLiteral
                                    }
      // The attribute is written back with single quotes, whatever quoting the input used.
      val succeedingAttributes = match.groupValues.last()
      "<" + precedingTagNameAndAttributes + " color='${replacementColorLiteral}'" +
      succeedingAttributes + ">"
    }
    .replace(htmlBgColorAttributeRegex, DocumentationViewReplaceIntelliJInlineColorsWithThemeClosure3)

/**
 * Returns null when the literal has no entry in the replacement map.
 */
private fun Theme.replacementTextAttributesForIntelliJColorLiteral(colorLiteral: String): TextAttributes? =
  intelliJTextStyleReplacementMap[colorLiteral]?.let { attributesKey ->
    textAttrs(attributesKey)
  }

/** The logger of the documentation view. */
internal object DocumentationView {
  /**
   * Lazily created on first use.
   */
  val logger: KLogger by lazy { KLoggers.logger(DocumentationView::class) }
}
