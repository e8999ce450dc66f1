// Stand-in for the platform's name matcher interface.
package com.intellij.util.text

interface Matcher {
  fun matches(name: String): Boolean
}
