/*
 * Shows a zip file's entries as a composable that takes an ElnoviaContext, picking a view from the
 * load state of zipFile.zipEntries: a centered spinner while it is null, an error view on failure,
 * and on success a column with a header row above a searchable list. The list's scroll position
 * and view state come from durableState keyed by the same zipFile, so they belong to that file.
 * Each row shows an 80dp cell, a 144dp timestamp column and the entry name, with speed-search
 * matches marked.
 */
package fleet.zip.frontend

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import fleet.api.RpcResult
import fleet.compose.theme.components.Delayed
import fleet.compose.theme.components.Spinner
import fleet.compose.theme.components.Trim
import fleet.compose.theme.components.UiText
import fleet.compose.theme.components.buildStringWithMatcher
import fleet.compose.theme.keys.TextStyleKeys
import fleet.frontend.icons.IconKeys
import fleet.frontend.ui.db.durableState
import fleet.frontend.ui.navigation.errorViewView
import fleet.frontend.util.fileError
import java.text.SimpleDateFormat
import java.util.Date
import elnovia.ElnoviaContext
import elnovia.ui.components.list.ListViewOptions
import elnovia.ui.components.list.SpeedSearchOptions
import elnovia.ui.components.list.defaultConstrainingListCellModifier
import elnovia.ui.components.list.defaultListCell
import elnovia.ui.components.list.listModel
import elnovia.ui.components.list.listView
import elnovia.ui.core.ScrollState
import elnovia.ui.withModifier

internal class ZipZipViewClosure1x1(private val zipFile: ZipFileEntity) : @Composable (ElnoviaContext) -> Unit {
  @Composable override fun invoke(context: ElnoviaContext) {
    with(context) {
      // A null value means no result has arrived yet. The error message puts the fileError text
      // and the file path, joined with the default comma separator, on separate lines.
      when (val zipEntries = zipFile.zipEntries) {
        // entries are not loaded yet
        null -> Delayed {
          Box(contentAlignment = Alignment.Center) {
            Spinner()
          }
        }
        is RpcResult.Failure -> errorViewView(IconKeys.EmptyState.error, message = "Can't extract zip file.\n${zipEntries.error.fileError()}.\n${zipFile.fileEntity.fileAddress.path.joinToString()}")
        is RpcResult.Success -> {
          Column {
            Row(content = ZipZipViewClosure1x1x1x1)
            Spacer(Modifier.height(4.dp))
            // This is built on each recomposition and uses the default time zone and locale. The
            // cell lambda below captures it, and the pattern always gives 19 characters of date
            // and time.
            val format = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
            // This is keyed by zipFile with its own name, so it is stored apart from the list
            // state kept for the same file below.
            val scrollState = durableState(zipFile, "zip-view-scroll") { ScrollState.empty() }
            val value = zipEntries.value
            val listModelState = durableState(zipFile, "zip-view-list", ZipZipViewListModelClosure1x1x1x1)
            // This turns on default speed search, whose matcher reaches each cell as opts.matcher.
            val options = ListViewOptions(speedSearchOptions = SpeedSearchOptions.Default())
            val model = listModel(
              value,
              ZipZipViewListModelClosure1x1x1x2,
              viewState = listModelState,
              options = options,
              isDirectory = ZipZipViewListModelClosure1x1x1x3
            ) { ze, opts ->
              val defaultModifier = defaultConstrainingListCellModifier
              defaultListCell(opts, ZipZipViewListModelClosure1x1x1x4x1, defaultModifier) { colors ->
                withModifier(Modifier.width(80.dp), ZipZipViewListModelClosure1x1x1x4x2x1(ze, colors))
                Spacer(Modifier.width(16.dp))
                withModifier(Modifier.width(144.dp)) {
                  // Date reads modificationTimestamp as milliseconds since the epoch, so a value
                  // of 0 shows as the epoch start in the local zone.
                  UiText(format.format(Date(ze.modificationTimestamp)))
                }
                // buildStringWithMatcher colors the parts of the name that match the speed-search
                // query and uses colors.text for the rest. Trim.Middle is applied to names too
                // long for the remaining width.
                UiText(
                  buildStringWithMatcher(
                    ze.name,
                    opts.matcher,
                    normalColor = colors.text,
                  ),
                  style = TextStyleKeys.Default,
                  trim = Trim.Middle
                )
              }
            }
            // needsFocus = true asks for keyboard focus for the list when it is shown.
            listView(model, state = scrollState,
              needsFocus = true
            )
          }
        }
      }
    }
  }
}
