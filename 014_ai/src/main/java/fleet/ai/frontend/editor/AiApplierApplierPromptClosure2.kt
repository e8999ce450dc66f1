/*
 * Turns a file address into text by joining its path elements with joinToString's default
 * comma-and-space separator.
 */
package fleet.ai.frontend.editor

import fleet.api.FileAddress

internal object AiApplierApplierPromptClosure2 : Function1<FileAddress, CharSequence> {
  override fun invoke(address: FileAddress): CharSequence = address.path.joinToString()
}
