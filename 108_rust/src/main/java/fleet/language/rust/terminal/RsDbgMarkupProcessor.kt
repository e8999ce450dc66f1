/*
 * Links the bracketed "[path:line:col]" prefix that dbg! output starts with.
 */
package fleet.language.rust.terminal

class RsDbgMarkupProcessor : RsRegexpMarkupProcessor("^\\s*\\[$RS_FILE_PATTERN]")
