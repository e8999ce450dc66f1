/*
 * Builds the blame gutter extender for an editor. It resolves the editor entity, looks up the
 * blame of its document, lays out author and date texts with the default text style, and measures
 * the two columns. It then hands all of this to the per-line rendering closure. Each memo call is
 * bracketed by enterScope and exitScope on the context.
 */
package fleet.git.frontend

import androidx.compose.runtime.State
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.jetbrains.rhizomedb.lookupOne
import fleet.common.document.EditorEntity
import fleet.compose.theme.LocalFontRasterizationSettings
import fleet.compose.theme.components.composeStyle
import fleet.compose.theme.keys.TextStyleKeys
import fleet.compose.theme.theme
import fleet.frontend.ui.editor.GutterExtender
import elnovia.ElnoviaContext
import elnovia.memo
import elnovia.ui.components.editor.EditorData

internal object GitGutterGitBlameGutterExtenderProviderImplClosure : (ElnoviaContext, State<EditorData?>) -> GutterExtender? {
  override fun invoke(context: ElnoviaContext, editorDataState: State<EditorData?>): GutterExtender? {
    elnovia.impl.Runtime.enterScope(context, 288)
    val editorEntity = context.memo(elnovia.impl.Runtime.closure(arrayOf<Any?>(editorDataState), GitGutterGitBlameGutterExtenderProviderImplClosure1x1(editorDataState))) as EditorEntity?
    elnovia.impl.Runtime.exitScope(context)
    // With no editor entity there is no extender at all, so nothing below runs.
    if ((editorEntity) == null) return null
    var blame1 = lookupOne(GitGutterGitBlameGutterExtenderProviderImplBlameClosure1x2x1, (editorEntity).document)
    var uiTextStyle = composeStyle(key = TextStyleKeys.default, theme = context.theme, fontRasterizationSettings = context.getCurrent(LocalFontRasterizationSettings))
    // Null when no blame entity or no blame is found; otherwise it holds the data of each blame
    // interval, in iteration order.
    val blameChunks = blame1?.blame?.asIterable()?.map { interval -> interval.data }
    elnovia.impl.Runtime.enterScope(context, 289)
    // Names and dates are laid out from the same two inputs, the style and the chunk list.
    var names1 = context.memo(elnovia.impl.Runtime.closure(arrayOf<Any?>(uiTextStyle, blameChunks), GitGutterGitBlameGutterExtenderProviderImplNamesClosure1x2x1(uiTextStyle, blameChunks))) as Map<String, TextLayoutResult>
    elnovia.impl.Runtime.exitScope(context)
    elnovia.impl.Runtime.enterScope(context, 290)
    var dates1 = context.memo(elnovia.impl.Runtime.closure(arrayOf<Any?>(uiTextStyle, blameChunks), GitGutterGitBlameGutterExtenderProviderImplDatesClosure1x2x1(uiTextStyle, blameChunks))) as Map<String, TextLayoutResult>
    elnovia.impl.Runtime.exitScope(context)
    elnovia.impl.Runtime.enterScope(context, 291)
    val widths: Pair<Dp, Dp> = context.blameWidth(dates1, names1)
    elnovia.impl.Runtime.exitScope(context)
    // Example: a 60 dp date column and a 100 dp name column give a 160 dp gutter when blame is
    // present.
    val dateWidth: Dp = (widths).first
    val nameWidth: Dp = (widths).second
    elnovia.impl.Runtime.enterScope(context, 292)
    val hasBlame1 = context.memo(elnovia.impl.Runtime.closure(arrayOf<Any?>(blame1, editorDataState), GitGutterGitBlameGutterExtenderProviderImplHasBlameClosure1x2x1(blame1, editorDataState))) as Boolean
    elnovia.impl.Runtime.exitScope(context)
    // The blame column takes no space when there is nothing to show.
    val gutterWidth: Dp = if (hasBlame1) dateWidth + nameWidth else 0.dp
    elnovia.impl.Runtime.enterScope(context, 293)
    // The head diff lookup uses only the editor entity's document, and the result may be null.
    var docVsHeadDiff1 = context.memo(elnovia.impl.Runtime.closure(arrayOf<Any?>(editorEntity), { _: ElnoviaContext ->
        lookupOne(GitGutterGitBlameGutterExtenderProviderImplDocVsHeadDiffClosure1x2x1x1, (editorEntity).document)
      })) as GitDocumentHeadDiff?
    elnovia.impl.Runtime.exitScope(context)
    // The rendering closure receives the nine values listed in the capture array, in the same
    // order.
    return GutterExtender(gutterWidth, elnovia.impl.Runtime.closure(arrayOf<Any?>(editorDataState, docVsHeadDiff1, blame1, editorEntity, hasBlame1, gutterWidth, dateWidth, dates1, names1), GitGutterGitBlameGutterExtenderProviderImplClosure1x2x1(editorDataState, docVsHeadDiff1, blame1, editorEntity, hasBlame1, gutterWidth, dateWidth, dates1, names1)))
  }
}
