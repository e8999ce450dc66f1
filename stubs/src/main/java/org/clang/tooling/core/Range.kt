// Stand-in for the formatter binding's text range.
package org.clang.tooling.core

data class Range(val offset: Int, val length: Int)
