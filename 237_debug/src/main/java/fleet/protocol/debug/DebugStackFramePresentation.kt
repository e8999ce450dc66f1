/*
 * Serializable data holding a stack frame's display fields, implementing DebugValuePresentation.
 */
package fleet.protocol.debug

import fleet.api.codeinsight.ProtocolIcon
import kotlinx.serialization.Serializable

/**
 * If textFragments is not given, it holds one fragment built from title.
 */
@Serializable
data class DebugStackFramePresentation(
  override val title: String,
  override val hint: String?,
  override val icon: ProtocolIcon?,
  override val description: String?,
  override val textFragments: TextFragments = TextFragments(listOf(TextFragment(title))),
) : DebugValuePresentation
