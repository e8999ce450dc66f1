// Stands in for the Swift file node type of the maker's Swift support.
package fleet.com.jetbrains.swift.lang.parser

import fleet.com.intellij.psi.tree.IFileElementType
import fleet.com.jetbrains.swift.SwiftLanguage

open class SwiftFileElementType : IFileElementType("SWIFT_FILE", SwiftLanguage)
