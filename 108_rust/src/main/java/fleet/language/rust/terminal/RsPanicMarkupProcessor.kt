/*
 * Links the file location that ends a "thread '...' panicked at '...'" line.
 */
package fleet.language.rust.terminal

class RsPanicMarkupProcessor : RsRegexpMarkupProcessor("^\\s*thread '.+' panicked at '.+', $RS_FILE_PATTERN")
