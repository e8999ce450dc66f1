/*
 * Links the file location after the "-->" arrow in compiler diagnostics.
 */
package fleet.language.rust.terminal

class RsRustcMarkupProcessor : RsRegexpMarkupProcessor("^\\s+--> $RS_FILE_PATTERN")
