// Stand-in for the licence library's machine-id provider base class (com.jetbrains.codec); it holds no decoding.
package com.jetbrains.codec

abstract class StringDecoder {
  abstract fun get(): String

  abstract fun getIdeProductCode(): String

  abstract fun getRegionalConfigUrl(): String
}
