/*
 * Serves the inherited caption from captionP and fullCaption from changeDescription, both mutable
 * strings that implementers supply.
 */
package fleet.frontend.util

import fleet.frontend.undo.CrossFileChangeEntity

interface RefactoringChangeEntity : CrossFileChangeEntity {
  var changeDescription: String
  var captionP: String

  override val caption: String
    get() = captionP
  override val fullCaption: String
    get() = changeDescription
}
