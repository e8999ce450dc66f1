package fleet.frontend.fsd

import fleet.api.FileAddress
import fleet.api.Root
import fleet.api.relativeSegmentsTo
import fleet.common.topology.Host

/**
 * The tooltip of [fileAddress] shown as the path [components] joined by [separator], followed by
 * [postfix]; the root comes first when the components are the whole path.
 */
fun tooltipData(
  components: List<String>,
  fileAddress: FileAddress,
  separator: String = fileAddress.path.separator().toString(),
  postfix: String? = null,
): TooltipData =
  TooltipData(segments = components, separator = separator,
              prefix = if (components == fileAddress.path.components) rootPrefix(fileAddress) else null, postfix = postfix)

/**
 * The tooltip of [fileAddress] with its path relative to the user home of its host ("~" first) when
 * the file lies under it, and its full path otherwise, followed by [postfix].
 */
fun tooltipData(fileAddress: FileAddress, postfix: String? = null): TooltipData {
  val separator = fileAddress.path.separator().toString()
  val userHome = Host.lookup(fileAddress.hostId)?.fs?.userHome
  val relative = userHome?.takeIf { it.hostId == fileAddress.hostId }?.let { fileAddress.path.relativeSegmentsTo(it.path) }
  return if (relative != null) {
    TooltipData(segments = listOf("~") + relative, separator = separator, postfix = postfix)
  }
  else {
    TooltipData(segments = fileAddress.path.components, separator = separator, prefix = rootPrefix(fileAddress), postfix = postfix)
  }
}

private fun rootPrefix(fileAddress: FileAddress): String =
  when (val root = fileAddress.path.root) {
    is Root.Unix -> "/"
    is Root.Windows -> root.drive + "\\"
  }
