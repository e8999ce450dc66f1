// Stand-in for the licence server's encoded license asset (com.jetbrains.ls.responses); it decodes nothing.
package com.jetbrains.ls.responses

/** A license asset as the licence server sends it; this stand-in holds none and always refuses to decode. */
class EncodedAsset {
  fun decode(): DecodedAsset = throw UnsupportedOperationException("license assets cannot be decoded")
}

/** What a decoded asset carries: the license key, if any. */
class DecodedAsset(val licenseKey: String?)
