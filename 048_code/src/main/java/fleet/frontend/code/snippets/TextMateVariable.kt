package fleet.frontend.code.snippets

/// TextMate snippet variables
internal enum class TextMateVariable {
  //  Selected text or the empty string
  TM_SELECTED_TEXT,

  // Contents of the current line
  TM_CURRENT_LINE,

  // Contents of the word under cursor or the empty string
  TM_CURRENT_WORD,

  // Zero-index based column of the cursor
  TM_LINE_INDEX,

  // One-index based line-number of the cursor
  TM_LINE_NUMBER,

  // Filename of the current document
  TM_FILENAME,

  // Filename of the current document, without extension
  TM_FILENAME_BASE,

  // Directory of the current document
  TM_DIRECTORY,

  // Full file-path of the current document
  TM_FILEPATH,

  // Uri path relative to the workspace folder or folders
  RELATIVE_FILEPATH,

  // The contents of your clipboard
  CLIPBOARD,

  // The name of the opened workspace or folder
  WORKSPACE_NAME,

  // The path of the opened workspace or folder
  WORKSPACE_FOLDER,

  // The current year
  CURRENT_YEAR,

  // The current year's last two digits
  CURRENT_YEAR_SHORT,

  // The month as two digits (example '02')
  CURRENT_MONTH,

  // The full name of the month (example 'July')
  CURRENT_MONTH_NAME,

  // The short name of the month (example 'Jul')
  CURRENT_MONTH_NAME_SHORT,

  // The day of the month
  CURRENT_DATE,

  // The name of day (example 'Monday')
  CURRENT_DAY_NAME,

  // The short name of the day (example 'Mon')
  CURRENT_DAY_NAME_SHORT,

  // The current hour in 24-hour clock format
  CURRENT_HOUR,

  // The current minute
  CURRENT_MINUTE,

  // The current second
  CURRENT_SECOND,

  // The number of seconds since the Unix epoch
  CURRENT_SECONDS_UNIX,

  // A random 6 digit base-10 number
  RANDOM,

  // A random 6 digit base-16 number
  RANDOM_HEX,

  // A Version 4 UUID
  UUID,

  // The characters that start a block comment according to the current language
  BLOCK_COMMENT_START,

  // The characters that end a block comment according to the current language
  BLOCK_COMMENT_END,

  // The characters that start a line comment according to the current language
  LINE_COMMENT;

  companion object {
    /**
     * Exact, case-sensitive lookup by constant name. An unknown name returns null instead of
     * throwing, for example "TM_FILENAME" gives TM_FILENAME and "tm_filename" gives null.
     */
    fun nullableValueOf(str: String): TextMateVariable? {
      return try {
        // valueOf throws IllegalArgumentException for any string that is not exactly a constant
        // name, which the catch turns into null.
        valueOf(str)
      } catch (e: IllegalArgumentException) {
        null
      }
    }
  }
}
