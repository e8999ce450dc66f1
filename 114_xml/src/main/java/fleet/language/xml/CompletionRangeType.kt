/*
 * Lists the kinds of completion range that XmlCompletionRange tags, from tag renames to plain
 * data.
 */
package fleet.language.xml

internal enum class CompletionRangeType {
  RenameStartTag,
  RenameEndTag,
  NewTag,
  BeforeAttributeValue,
  AttributeValue,
  RenameAttribute,
  NewAttribute,
  InTagBody,
  Data,
}
