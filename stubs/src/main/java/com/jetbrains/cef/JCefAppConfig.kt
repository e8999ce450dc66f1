// Stand-in for the embedded browser's bundled configuration: no bundle, so no arguments and default settings.
package com.jetbrains.cef

import org.cef.CefSettings

class JCefAppConfig private constructor() {
  private val settings = CefSettings()

  fun getAppArgs(): Array<String> = emptyArray()
  fun getCefSettings(): CefSettings = settings

  companion object {
    @JvmStatic
    fun getInstance(): JCefAppConfig = JCefAppConfig()

    @JvmStatic
    fun getInstance(bundlePath: Any?, isOutOfProcess: Boolean): JCefAppConfig = JCefAppConfig()
  }
}
