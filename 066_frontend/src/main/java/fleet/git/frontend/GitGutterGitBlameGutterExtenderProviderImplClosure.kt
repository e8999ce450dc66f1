package fleet.git.frontend

import androidx.compose.ui.text.ExperimentalTextApi

import androidx.compose.runtime.Composable

import andel.text.textLines
import androidx.compose.runtime.State
import androidx.compose.ui.platform.LocalFontFamilyResolver
import androidx.compose.ui.unit.dp
import com.jetbrains.rhizomedb.entities
import com.jetbrains.rhizomedb.takeIfExists
import fleet.common.document.DocumentComponentEntity
import fleet.compose.theme.LocalFontRasterizationSettings
import fleet.compose.theme.components.composeStyle
import fleet.compose.theme.getDensity
import fleet.compose.theme.getTheme
import fleet.compose.theme.keys.TextStyleKeys
import fleet.frontend.ui.editor.GutterExtender
import fleet.frontend.ui.editor.GutterLayout
import fleet.util.singleOrNullOrThrow
import elnovia.ElnoviaContext
import elnovia.memo
import elnovia.ui.components.editor.EditorData

internal object GitGutterGitBlameGutterExtenderProviderImplClosure : @Composable (ElnoviaContext, State<EditorData>) -> GutterExtender? {
  @OptIn(ExperimentalTextApi::class)
  @Composable override fun invoke(
    context: ElnoviaContext,
    editorDataState: State<EditorData>
  ): GutterExtender? {
    // No editor entity means there is nothing to attach the gutter to, so no extender is provided.
    val editorEntity = context.memo(GitGutterGitBlameGutterExtenderProviderImplClosure1x1(editorDataState)) ?: return null
    // At most one GitBlameEntity may be attached to the document; more than one throws, none
    // yields null and blame is treated as absent.
    val docComponent = entities(DocumentComponentEntity.documentAttr, editorEntity.document).filterIsInstance<GitBlameEntity>().singleOrNullOrThrow()
    
    val textStyle = composeStyle(
      key = TextStyleKeys.default,
      fleetTheme = context.getTheme(),
      fontRasterizationSettings = context.getCurrent(LocalFontRasterizationSettings))
    
    // Every blame chunk's data is assumed to be a BlameChunk; any other type fails the cast.
    val blameSegments = docComponent?.blame?.asIterable()?.map { it.data as BlameChunk }
    // The font resolver and the density are read in the composition; the labels are shaped once
    // for them.
    val fontFamilyResolver = context.getCurrent(LocalFontFamilyResolver)
    val density = context.getDensity()
    val layoutNames = context.memo {
      shapeBlameLabels(
        textStyle,
        blameSegments,
        { it.shortName },
        fontFamilyResolver,
        density = density)
    }
    val layoutDates = context.memo {
      shapeBlameLabels(
        textStyle,
        blameSegments,
        { it.shortTimestamp },
        fontFamilyResolver,
        density = density)
    }
    val (dateColumnWidth, nameColumnWidth) = context.blameWidth(
      layoutDates,
      layoutNames)
    // The blame column is rendered when blame data exists or the gutter already reserves extension space
    val shouldRenderBlame = context.memo {
      // A non-empty blame entity forces rendering; otherwise it falls back to whether the gutter
      // layout already reserves positive extension width, and absent layout metadata means no
      // blame column.
      docComponent?.takeIf { it.isNotEmpty() }?.run { true }
      ?: editorDataState.value.meta[GutterLayout]?.run { extensionWidth > 0.dp } ?: false
    }
    // When blame is not rendered the extender reserves zero width, although both label columns are
    // still measured.
    val blameWidth = if (shouldRenderBlame) dateColumnWidth + nameColumnWidth else 0.dp
    val docDiff = context.memo {
      lookupDocumentDiff(editorEntity.document, DiffType.HEAD).singleOrNullOrThrow()
    }
    
    // Read with the gutter's own editor data, so the text matches the lines the gutter hands in.
    val currentEditorData = editorDataState.value
    return GutterExtender(blameWidth) { visibleLines ->
      // The gutter may compose its lines again before the extender is made anew: a diff that a checkout deleted is none.
      val docDiff = docDiff?.takeIfExists()
      val lines = currentEditorData.text.view().textLines()
      // Line range comes from the first and last visible line offsets, so visibleLines must be
      // non-empty; the gutter's lines may still be those of a longer text than the one read here.
      val charCount = currentEditorData.text.charCount
      val startLine = lines.atCharOffset(visibleLines.first().from.coerceAtMost(charCount)).lineNumber
      val endLine = lines.atCharOffset(visibleLines.last().to.coerceAtMost(charCount)).lineNumber
      val conflictLines = conflictLines(docDiff?.conflictMarkup, visibleLines)
      val diff = buildDiffChunk(docDiff?.headDiff, startLine, endLine, conflictLines = conflictLines)
      
      GutterExtender.Viewport(
        GitGutterGitBlameGutterExtenderProviderImplClosure1x2x1x1(
          docComponent,
          docDiff,
          diff,
          editorEntity,
          currentEditorData,
          shouldRenderBlame,
          blameWidth,
          dateColumnWidth,
          visibleLines,
          layoutDates,
          layoutNames))
    }
  }
}
