/*
 * Defines the singleton element type that LogLinesParser closes around the whole parsed file.
 */
package fleet.language.log

import fleet.com.intellij.lang.Language
import fleet.com.intellij.psi.tree.IElementType

object LogFileElementType : IElementType("Log file", Language.ANY, false)
