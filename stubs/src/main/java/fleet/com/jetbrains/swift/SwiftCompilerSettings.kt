// Stands in for the Swift compiler settings of the maker's Swift support.
package fleet.com.jetbrains.swift

import fleet.com.intellij.openapi.util.Version

object SwiftCompilerSettings {
  @Volatile
  private var versionProvider: () -> Version? = { null }

  /** Sets where the Swift language version is read from; it is asked each time. */
  @JvmStatic
  fun setSwiftVersionProvider(provider: () -> Version?) { versionProvider = provider }

  @JvmStatic
  fun getSwiftVersion(): Version? = versionProvider()
}
