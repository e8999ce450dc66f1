/*
 * Links file references in indented "at path:line:col" backtrace lines.
 */
package fleet.language.rust.terminal

class RsBacktraceMarkupProcessor : RsRegexpMarkupProcessor("^\\s+at $RS_FILE_PATTERN")
