// Stands in for the SwiftLanguage descriptor of the maker's language support.
package fleet.com.jetbrains.swift

import fleet.com.intellij.lang.Language

object SwiftLanguage : Language("Swift") {
  val INSTANCE: SwiftLanguage get() = this
}
