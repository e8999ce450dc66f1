// Stand-in for the terminal emulator's size in cells.
package com.jediterm.core.util

data class TermSize(val columns: Int, val rows: Int)
