// Stand-in for the embedded browser engine's version record (org.cef.misc.CefVersion in JCEF).
// No engine is bundled here, so the version is that of the stand-in package, if its jar names one.
package org.cef

class CefVersion(val jcefVersion: String?) {
  override fun toString(): String = "JCEF Version = ${jcefVersion ?: "unknown"}"
}

val CefApp.version: CefVersion
  get() = CefVersion(CefApp::class.java.`package`?.implementationVersion)
