/*
 * Shows a Go method as its inherited name and signature followed by " on " and the receiver's TYPE
 * or POINTER_TYPE child as rendered by printType.
 */
package fleet.language.go

import fleet.com.goide.GoTypes
import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.com.jetbrains.lang.syntax.findFirstChild
import fleet.frontend.icons.IconKeys

object GoMethodPresentation : GoSignatureOwnerPresentation(IconKeys.Nodes.method) {
  override fun presentation(node: SyntaxNode): String? {
    val nameAndSignature = super.presentation(node) ?: return null
    val receiverType = node.findFirstChild(GoTypes.RECEIVER)?.let { receiver ->
      receiver.findFirstChild { it.type == GoTypes.TYPE || it.type == GoTypes.POINTER_TYPE }
    }.let { printType(it) }
    // When printType gives null, only the name and signature are shown.
    return receiverType?.let { "$nameAndSignature on $it" } ?: nameAndSignature
  }
}
