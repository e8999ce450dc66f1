/*
 * Element type for a whole TextMate file, tied to no language.
 */
package fleet.plugins.textmate.frontend

import fleet.com.intellij.lang.Language
import fleet.com.intellij.psi.tree.IElementType

internal object TextMateFileElementType : IElementType("TextMate file", Language.ANY, false)
