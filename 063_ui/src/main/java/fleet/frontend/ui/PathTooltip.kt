/*
 * Wraps an anchor composable in a tooltip that shows a file path, or plain fallback text when
 * there is no address. The overloads form a chain. The nullable-address overload either shows the
 * fallback text or hands off to the non-null overload. The filename overload only supplies the
 * fallback text. The non-null overload chooses how to split the path from PathPresentationOptions.
 * The last overload passes the resulting builder closure to withTooltip. Path data is computed
 * inside tooltipFun, so nothing about the path is built when the anchor is composed.
 */
package fleet.frontend.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp
import fleet.api.FileAddress
import fleet.api.startsWith
import fleet.common.fs.SharedWorkspaceRootEntity
import fleet.compose.theme.components.withTooltip
import fleet.frontend.fsd.TooltipData
import fleet.frontend.fsd.tooltipData
import elnovia.ClosureContext
import elnovia.ElnoviaContext

@Composable
fun ElnoviaContext.withPathTooltip(
  fileAddress: FileAddress?,
  workspaceRoot: FileAddress? = null,
  fallbackTooltip: String? = null,
  presentationOptions: PathPresentationOptions = PathPresentationOptions.FullPath,
  anchorBuilder: @Composable ElnoviaContext.() -> Unit,
) {
  // A null fallbackTooltip is passed on to withTooltip unchanged, so what appears in that case
  // depends on withTooltip.
  if (fileAddress == null) {
    return withTooltip(tooltip = fallbackTooltip) { anchorBuilder() }
  }

  // fileAddress is smart-cast to non-null here, so Kotlin picks the more specific FileAddress
  // overload rather than calling this one again; predicate and postfix take their defaults.
  withPathTooltip(fileAddress = fileAddress,
                  workspaceRoot = workspaceRoot,
                  presentationOptions = presentationOptions) {
    anchorBuilder()
  }
}

/**
 * [withPathTooltip] for a found file that may have no address: the tooltip shows the path of [fileAddress], or just
 * the [filename] when there is no address.
 */
@Composable
fun ElnoviaContext.withPathTooltip(
  fileAddress: FileAddress?,
  filename: String,
  presentationOptions: PathPresentationOptions = PathPresentationOptions.FullPath,
  anchorBuilder: @Composable ElnoviaContext.() -> Unit,
) {
  withPathTooltip(fileAddress = fileAddress,
                  fallbackTooltip = filename,
                  presentationOptions = presentationOptions,
                  anchorBuilder = anchorBuilder)
}

// Workspace root directory on the same host that contains the given file
private fun findRoot(fa: FileAddress?): FileAddress? {
  // A null address has no root, and callers then fall back to the home-relative form.
  if (fa == null) return null
  // The host check keeps identical paths on different hosts from matching. If roots are nested,
  // the winner is whichever comes first in the order all() returns.
  return SharedWorkspaceRootEntity.all().map { it.dirAddress }.firstOrNull { dir ->
    dir.hostId == fa.hostId && fa.startsWith(dir)
  }
}

@Composable
fun ElnoviaContext.withPathTooltip(
  fileAddress: FileAddress,
  workspaceRoot: FileAddress? = null,
  presentationOptions: PathPresentationOptions = PathPresentationOptions.FullPath,
  predicate: () -> Boolean = { true },
  postfix: String? = null,
  anchorBuilder: @Composable ElnoviaContext.() -> Unit,
) {
  // A false predicate shows the bare anchor with no tooltip at all.
  if (!predicate()) return anchorBuilder()

  withPathTooltip(
    tooltipFun = {
      val separator = fileAddress.path.separator().toString()

      when (presentationOptions) {
        PathPresentationOptions.FullPath -> tooltipData(components = fileAddress.path.components,
                                                        fileAddress = fileAddress,
                                                        separator = separator,
                                                        postfix = postfix)
        PathPresentationOptions.UserHomeRelative -> tooltipData(fileAddress, postfix)
        // An explicit workspaceRoot takes precedence over the lookup. If neither yields a root,
        // the result is the same as for UserHomeRelative.
        PathPresentationOptions.WorkspaceRootRelative -> {
          (workspaceRoot ?: findRoot(fileAddress))?.let { rootFa ->
            val components = fileAddress.path.relativeSegmentsTo(rootFa.path)
            TooltipData(
              segments = components,
              separator = separator,
              postfix = postfix
            )
          } ?: tooltipData(fileAddress, postfix)
        }
      }
    },
    anchorBuilder = anchorBuilder
  )
}

@Composable
fun ElnoviaContext.withPathTooltip(
  tooltipFun: (ClosureContext.() -> TooltipData?)?,
  anchorBuilder: @Composable ElnoviaContext.() -> Unit,
) {
  // A null closure means no tooltip, and only the anchor is composed.
  if (tooltipFun == null) return anchorBuilder()

  withTooltip(
    tooltipContent = PathTooltipWithPathTooltipClosure5(tooltipFun),
    tooltipVisibleWidthThreshold = 600.dp,
  ) {
    anchorBuilder()
  }
}
